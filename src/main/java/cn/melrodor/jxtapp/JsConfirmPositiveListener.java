/*
 * Positive-button listener for the JavaScript confirm dialog built by CommonWebChromeClient.
 */
package cn.melrodor.jxtapp;

import android.content.DialogInterface;
import android.webkit.JsResult;

class JsConfirmPositiveListener implements DialogInterface.OnClickListener {
	final CommonWebChromeClient chromeClient; 
	private final JsResult result;

	JsConfirmPositiveListener(CommonWebChromeClient chromeClient, JsResult result) {
		this.chromeClient = chromeClient;
		this.result = result;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Confirming the JsResult makes the page's confirm() return true.
		result.confirm();
	}
}
