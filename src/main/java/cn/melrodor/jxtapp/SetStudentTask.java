/*
 * Runnable that hands its role text to onRoleSelected on the fragment's listener; its run does the
 * same as SetTeacherTask's.
 */
package cn.melrodor.jxtapp;

class SetStudentTask implements Runnable {
	
	final WebViewJsBridge bridge;
	private final String text;
	
	SetStudentTask(WebViewJsBridge bridge, String text) {
		
		this.bridge = bridge;
		this.text = text;
	}
    	
	public void run() {
		bridge.fragment.listener.onRoleSelected(text); 
	}
}
