package cn.melrodor.jxtapp;

import android.content.DialogInterface;
import android.webkit.JsResult;

/**
 * Answers a JavaScript confirm() with false when the negative button is pressed.
 */
class CancelClickListener3 implements DialogInterface.OnClickListener {
	
	final WebViewChromeClient chromeClient;
	private final JsResult result;
	
	CancelClickListener3(WebViewChromeClient chromeClient, JsResult arg2) {
		this.chromeClient = chromeClient;
		result = arg2;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		result.cancel();
		
	}
}
