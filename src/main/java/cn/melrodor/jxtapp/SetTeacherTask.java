package cn.melrodor.jxtapp;

class SetTeacherTask implements Runnable {
	
	private final JsBridge2 bridge;
	private final String text;
	
	SetTeacherTask(JsBridge2 b, String message) {
		bridge = b;
		text = message;
	}
	/**
	 * Runs on the handler's thread, and listener must be set by then.
	 */
	public void run() {
		
		bridge.fragment.listener.onRoleSelected(text);  
	}
}
