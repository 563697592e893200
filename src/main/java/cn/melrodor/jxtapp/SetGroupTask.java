/*
 * Posted by WebJsInterface.setGroup; sets the dialog's groupId to the page-supplied text on
 * dialog.handler's thread.
 */
package cn.melrodor.jxtapp;

class SetGroupTask implements Runnable {
	
	final WebJsInterface bridge;
	private final String text;
	
	SetGroupTask(WebJsInterface bridge, String text) {
		this.bridge = bridge;
		this.text = text;
	}
	
	@Override
	public void run() {
		bridge.dialog.groupId = text;
		
	}

}
