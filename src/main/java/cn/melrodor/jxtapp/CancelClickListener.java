/*
 * Dialog button listener that answers a pending page confirm by cancelling its JsResult, so the
 * page's confirm call reports false.
 */
package cn.melrodor.jxtapp;

import android.content.DialogInterface;
import android.webkit.JsResult;

class CancelClickListener implements DialogInterface.OnClickListener {

	final FirstFragmentChromeClient client;
	private final JsResult result;

	CancelClickListener(FirstFragmentChromeClient client, JsResult result) {
		this.client = client;
		this.result = result;
	}

	public void onClick(DialogInterface dialog, int which) {
		result.cancel();
	}
}
