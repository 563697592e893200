/*
 * Replaces the WebView's JavaScript dialogs with native ones: alert() becomes a short toast, and
 * confirm() becomes a modal AlertDialog whose buttons receive the pending JsResult. Console
 * messages go to the debug log, and prompt() keeps the default WebChromeClient behavior.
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

class WebViewChromeClient extends WebChromeClient {
	
	private final WebViewFragment fragment;
	
	WebViewChromeClient(WebViewFragment fragment) {
		super();
		this.fragment = fragment;
	}
    //这里是对alert()和confirm()的处理
    public boolean onJsAlert(WebView view, String url, String message, JsResult result){
        if (message != null) {
            Toast.makeText(this.fragment.getActivity(), message, Toast.LENGTH_SHORT).show();
        }
        // The alert is answered at once, so the page does not wait on the toast, and returning
        // true stops WebView from showing its own dialog.
        result.cancel();
        return true;
    }
    
    public boolean onJsConfirm(WebView view, String url, String message, JsResult result){
        AlertDialog.Builder builder = new AlertDialog.Builder(this.fragment.getActivity());
        builder.setTitle("确认提示");
        builder.setMessage(message);
        // Both button listeners receive the JsResult, which the page's confirm() waits on until it
        // is confirmed or cancelled.
        builder.setPositiveButton("确认", new WebViewConfirmClickListener(this, result));
        builder.setNegativeButton("取消", new WebViewCancelClickListener(this, result));
        // Not cancelable, so Back or a touch outside cannot close the dialog without one of the
        // two buttons.
        builder.setCancelable(false);
        builder.create();
        builder.show();
        return true;
    }
    
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
    	// Logs each line as source:line - message under the fragment's log tag with "
    	// ChromeClient" added.
    	Log.d(WebViewFragment.LOG_TAG + " ChromeClient", "调用: onConsoleMessage() - " + consoleMessage.sourceId() + ":" + consoleMessage.lineNumber() + " - " + consoleMessage.message());
    	return super.onConsoleMessage(consoleMessage);
    }
    
    public boolean onJsPrompt (WebView view, String url, String message, String defaultValue, JsPromptResult result) {
    	return super.onJsPrompt(view, url, message, defaultValue, result);
    }
}
