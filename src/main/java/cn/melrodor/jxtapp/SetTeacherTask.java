/*
 * Runnable that forwards its role text to onRoleSelected on bridge.fragment.listener, exactly as
 * SetStudentTask does.
 */
package cn.melrodor.jxtapp;

class SetTeacherTask implements Runnable {
	
	private final WebViewJsBridge bridge;
	private final String text;
	
	SetTeacherTask(WebViewJsBridge bridge, String text) {
		this.bridge = bridge;
		this.text = text;
	}
	public void run() {
		
		bridge.fragment.listener.onRoleSelected(text);  
	}
}
