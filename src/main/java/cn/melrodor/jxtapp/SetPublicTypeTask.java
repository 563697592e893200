package cn.melrodor.jxtapp;

class SetPublicTypeTask implements Runnable {
	
	private final WebViewJsBridge bridge;
	private final String type;
	private final String value;
	
	SetPublicTypeTask(WebViewJsBridge b, String message, String string) {
		bridge = b;
		type = message;
		value = string;
	}
	
	/**
	 * Forwards both strings unchanged: type arrives as groupId and value as groupName.
	 */
	public void run() {
		bridge.fragment.listener.onPublicTypeSet(type, value);
	}
}
