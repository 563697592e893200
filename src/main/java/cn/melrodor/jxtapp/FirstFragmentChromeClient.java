/*
 * Chrome client for the fragment's web view that logs page console output and replaces the page's
 * alert and confirm dialogs with native UI. Alerts become short toasts and are settled at once.
 * Confirms show a dialog whose buttons resolve the JsResult through ConfirmClickListener or
 * CancelClickListener. Prompts fall through to the default behaviour.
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

class FirstFragmentChromeClient extends WebChromeClient {

	final FirstFragment fragment;

	FirstFragmentChromeClient(FirstFragment fragment) {
		super();
		this.fragment = fragment;
	}

	@Override
	public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
		Log.d(FirstFragment.TAG + " ChromeClient",
				"调用: onConsoleMessage() - " + consoleMessage.sourceId() + ":"
						+ consoleMessage.lineNumber() + " - "
						+ consoleMessage.message());
		return super.onConsoleMessage(consoleMessage);
	}

	@Override
	public boolean onJsAlert(WebView view, String url, String message,
			JsResult result) {
		if (message != null)
			Toast.makeText(this.fragment.getActivity(), message,
					Toast.LENGTH_SHORT).show();
		// Cancelling releases the page's alert call immediately, so the page does not wait for the
		// toast to end.
		result.cancel();
		return true;
	}

	@Override
	public boolean onJsConfirm(WebView view, String url, String message,
			JsResult result) {
		// 构建一个Builder来显示网页中的对话框
		AlertDialog.Builder builder = new AlertDialog.Builder(this.fragment.getActivity());
		builder.setTitle("确认提示");
		builder.setMessage(message);
		builder.setPositiveButton("确认", new ConfirmClickListener(this, result));
		builder.setNegativeButton("取消", new CancelClickListener(this, result));
		// Non-cancelable, so the result is settled only by one of the two buttons and is not left
		// pending by a back press or an outside touch.
		builder.setCancelable(false);
		builder.create();
		builder.show();
		return true;
	}

	@Override
	public boolean onJsPrompt(WebView view, String url, String message,
			String defaultValue, JsPromptResult result) {
		return super.onJsPrompt(view, url, message, defaultValue, result);
	}
}
