/*
 * Holds the JsResult of one script dialog and answers it through cancel on click; chromeClient is
 * stored but not read here.
 */
package cn.melrodor.jxtapp;

import android.content.DialogInterface;
import android.webkit.JsResult;

/**
 * Answers a JavaScript confirm() with false when the negative button is pressed.
 */
class WebViewCancelClickListener implements DialogInterface.OnClickListener {
	
	final WebViewChromeClient chromeClient;
	private final JsResult result;
	
	WebViewCancelClickListener(WebViewChromeClient chromeClient, JsResult result) {
		this.chromeClient = chromeClient;
		this.result = result;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The page's script stays blocked until its JsResult is answered.
		result.cancel();
		
	}
}
