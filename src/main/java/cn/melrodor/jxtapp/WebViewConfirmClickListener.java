/*
 * Holds the JsResult of one script dialog and answers it through confirm on click; chromeClient is
 * stored but not read here.
 */
package cn.melrodor.jxtapp;

import android.content.DialogInterface;
import android.webkit.JsResult;

/**
 * Answers a JavaScript confirm() with true when the positive button is pressed.
 */
class WebViewConfirmClickListener implements DialogInterface.OnClickListener{
	
	final WebViewChromeClient chromeClient;
	private final JsResult result;
	
	WebViewConfirmClickListener(WebViewChromeClient chromeClient, JsResult result) {
		
		this.chromeClient = chromeClient;
		this.result =  result; 
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The waiting script resumes once this JsResult is answered.
		result.confirm();
		
	}
	
}
