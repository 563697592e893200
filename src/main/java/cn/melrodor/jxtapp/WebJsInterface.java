/*
 * The page calls these methods on the WebView's bridge thread rather than the UI thread, so each
 * one posts a task to dialog.handler, and the dialog's field is written on the handler's thread.
 */
package cn.melrodor.jxtapp;

import android.webkit.JavascriptInterface;

/**
 * 网页JS调用安卓的接口类，设置是否推荐、是否公开和所属小组
 */

public class WebJsInterface {
	final CommonWebviewDialog dialog;
	
	public WebJsInterface(CommonWebviewDialog dialog) {
		this.dialog = dialog;
	}

	/**
	 * Only methods that carry this annotation can be called from page JavaScript on current
	 * Android releases.
	 */
	@JavascriptInterface
	public void setPublic(final String aPublic) {
		dialog.handler.post(new SetPublicTask(this, aPublic));
	}

	@JavascriptInterface
	public void setFirstTuijian(final String firstTuiJian) {
		dialog.handler.post(new SetFirstTuijianTask(this, firstTuiJian));
	}

	@JavascriptInterface
	public void setGroup(final String group) {
		dialog.handler.post(new SetGroupTask(this, group));
	}

}
