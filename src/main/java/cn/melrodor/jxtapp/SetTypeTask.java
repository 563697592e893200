package cn.melrodor.jxtapp;

class SetTypeTask implements Runnable {
	
	private final JsBridge2 bridge;
	private final String type;
	private final String value;
	
	SetTypeTask(JsBridge2 b, String message, String string) {
		bridge = b;
		type = message;
		value = string;
	}
	
	/**
	 * Forwards both strings unchanged: type arrives as groupId and value as groupName.
	 */
	public void run() {
		bridge.fragment.listener.onTypeSet(type, value);
	}
}
