/*
 * Listener that the Set...Task runnables call through bridge.fragment.listener with values taken
 * from WebViewJsBridge.
 */
package cn.melrodor.jxtapp;

public interface JsCallback {

	void onRoleSelected(String text);
	
	void onTypeSet(String groupId, String groupName);
	
	void onPublicTypeSet(String groupId, String groupName);
}
