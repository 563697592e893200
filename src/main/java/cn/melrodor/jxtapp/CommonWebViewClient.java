/*
 * Navigation client for CommonWebviewDialog's WebView: it holds back network images until a page
 * has loaded, and it intercepts every link the user follows.
 */
package cn.melrodor.jxtapp;

import android.graphics.Bitmap;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import cn.melrodor.jxtapp.util.CommonUtils;

class CommonWebViewClient extends WebViewClient {
	final CommonWebviewDialog dialog;
	
	CommonWebViewClient(CommonWebviewDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		Log.d(CommonWebviewDialog.LOG_TAG, "载入完成: " + url);
		// 当载入完后显示图片
		view.getSettings().setBlockNetworkImage(false);
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		// Images are blocked while the page loads and unblocked again in onPageFinished, so the
		// text lays out first and the images arrive afterwards.
		Log.d(CommonWebviewDialog.LOG_TAG, "开始载入: " + url);
		// 首先不显示图片
		view.getSettings().setBlockNetworkImage(true);
	}

	@Override
	public void onReceivedError(WebView view, int errorCode,
			String description, String failingUrl) {
		super.onReceivedError(view, errorCode, description, failingUrl);
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		try {
			// 邮箱和电话链接不做处理
			if (url.contains("mailto:") || url.contains("tel:")) {
				return true;
			}
			// 只有网络可用的情况下才能跳转
			if (CommonUtils.isNetworkConnected(dialog.getActivity())) {
				// 在后台线程检测链接，不稳定时提示，否则载入
				new Thread(new LinkCheckTask(view, url, null)).start();
			} else {
				Toast.makeText(dialog.getActivity(), "没有网络连接，请核实！！",
						Toast.LENGTH_LONG).show();
			}
			// True is returned on every path, including exceptions, so the WebView never navigates
			// by itself. With a network the url goes to LinkCheckTask on a new thread; without one
			// only a toast is shown.
			return true;
		} catch (Exception e) {
			return true;
		}
	}
}
