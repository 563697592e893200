/*
 * Posted by WebJsInterface.setPublic; sets the dialog's isPublic to the page-supplied text on
 * dialog.handler's thread.
 */
package cn.melrodor.jxtapp;

class SetPublicTask implements Runnable {
	final WebJsInterface bridge;
	private final String text;
	
	SetPublicTask(WebJsInterface bridge, String text) {
		this.bridge = bridge;
		this.text = text;
	}
	
	@Override
	public void run() {
		bridge.dialog.isPublic = text;
		
	}

}
