package cn.melrodor.jxtapp;

class SetStudentTask implements Runnable {
	
	final WebViewJsBridge bridge;
	private final String text;
	
	SetStudentTask(WebViewJsBridge b, String string) {
		
		bridge = b;
		text = string;
	}
    	
	/**
	 * Runs on the handler's thread, and listener must be set by then.
	 */
	public void run() {
		bridge.fragment.listener.onRoleSelected(text); 
	}
}
