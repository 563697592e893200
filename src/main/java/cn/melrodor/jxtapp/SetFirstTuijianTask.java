/*
 * Posted by WebJsInterface.setFirstTuijian; sets the dialog's isFirstRecommend to the
 * page-supplied text on dialog.handler's thread.
 */
package cn.melrodor.jxtapp;

class SetFirstTuijianTask implements Runnable {
	
	final WebJsInterface bridge;
	private final String text;
	SetFirstTuijianTask(WebJsInterface bridge, String text) {
		this.bridge = bridge;
		this.text = text;
	}
	
	@Override
	public void run() {
		bridge.dialog.isFirstRecommend = text;
		
	}

}
