/*
 * Negative-button listener for the JavaScript confirm dialog built by CommonWebChromeClient.
 */
package cn.melrodor.jxtapp;

import android.content.DialogInterface;
import android.webkit.JsResult;

class JsConfirmNegativeListener implements DialogInterface.OnClickListener {
	final CommonWebChromeClient chromeClient; 
	private final JsResult result;

	JsConfirmNegativeListener(CommonWebChromeClient chromeClient, JsResult result) {
		this.chromeClient = chromeClient;
		this.result = result;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Cancelling the JsResult makes the page's confirm() return false.
		result.cancel();
	}
}
