/*
 * Runnable that forwards a group id and name to onTypeSet on the listener, just as
 * SetPublicTypeTask does for onPublicTypeSet.
 */
package cn.melrodor.jxtapp;

class SetTypeTask implements Runnable {
	
	private final WebViewJsBridge bridge;
	private final String type;
	private final String value;
	
	SetTypeTask(WebViewJsBridge bridge, String type, String value) {
		this.bridge = bridge;
		this.type = type;
		this.value = value;
	}
	
	public void run() {
		bridge.fragment.listener.onTypeSet(type, value);
	}
}
