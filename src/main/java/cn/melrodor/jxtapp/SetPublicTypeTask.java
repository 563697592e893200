/*
 * Runnable that passes its type and value on to onPublicTypeSet on the fragment's listener, as the
 * groupId and groupName arguments.
 */
package cn.melrodor.jxtapp;

class SetPublicTypeTask implements Runnable {
	
	private final WebViewJsBridge bridge;
	private final String type;
	private final String value;
	
	SetPublicTypeTask(WebViewJsBridge bridge, String type, String value) {
		this.bridge = bridge;
		this.type = type;
		this.value = value;
	}
	
	public void run() {
		bridge.fragment.listener.onPublicTypeSet(type, value);
	}
}
