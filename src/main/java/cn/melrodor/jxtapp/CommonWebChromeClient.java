/*
 * Chrome client for CommonWebviewDialog's WebView that sends page console output to the log and
 * replaces JavaScript alert and confirm with native UI built on the dialog's activity. Alerts
 * become toasts. Confirms become a two-button dialog whose listeners settle the pending JsResult.
 */
package cn.melrodor.jxtapp;

import android.app.AlertDialog;
import android.util.Log;
import android.webkit.ConsoleMessage;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Toast;

class CommonWebChromeClient extends WebChromeClient {
	
	final CommonWebviewDialog dialog;
	
	CommonWebChromeClient(CommonWebviewDialog dialog) {
		this.dialog = dialog;
	}
	
	@Override
	public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
		String logStr = consoleMessage.sourceId() + ":"
				+ consoleMessage.lineNumber() + " - "
				+ consoleMessage.message();
		Log.d(CommonWebviewDialog.LOG_TAG + " ChromeClient", "调用: onConsoleMessage() - " + logStr);
		return super.onConsoleMessage(consoleMessage);
	}

	@Override
	public boolean onJsAlert(WebView view, String url, String message,
			JsResult result) {
		if (message != null) {
			Toast.makeText(dialog.getActivity(),
					message, Toast.LENGTH_LONG).show();
		}
		// Cancelling at once lets the script's alert() return without waiting for the user, and
		// returning true tells the WebView not to show its own dialog.
		result.cancel();
		return true;
	}

	@Override
	public boolean onJsConfirm(WebView view, String url, String message,
			JsResult result) {
		AlertDialog.Builder builder = new AlertDialog.Builder(dialog.getActivity());
		builder.setTitle("确认提示");
		builder.setMessage(message);

		JsConfirmPositiveListener positiveListener = new JsConfirmPositiveListener(
				this, result);
		builder.setPositiveButton("确认", positiveListener);

		JsConfirmNegativeListener negativeListener = new JsConfirmNegativeListener(
				this, result);
		builder.setNegativeButton("取消", negativeListener);

		// The dialog cannot be dismissed by back or by an outside touch, so the script's confirm()
		// always ends through one of the two buttons: confirm gives true and cancel gives false.
		builder.setCancelable(false);
		builder.create();
		builder.show();

		return true;
	}

	@Override
	public boolean onJsPrompt(WebView view, String url, String message,
			String defaultValue, JsPromptResult result) {
		// Prompts keep the WebView's default handling.
		return super.onJsPrompt(view, url, message, defaultValue, result);
	}
}
