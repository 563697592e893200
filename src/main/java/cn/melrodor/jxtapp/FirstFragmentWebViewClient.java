/*
 * Web view client that shows the fragment's loading indicator while a page loads and its error
 * state on failure. Network images are blocked from page start until page finish. Every link click
 * is taken over: mailto and tel links are dropped, and other links are checked on a background
 * LinkCheckTask when online, or replaced by the no-network page when offline.
 */
package cn.melrodor.jxtapp;

import android.graphics.Bitmap;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.melrodor.jxtapp.util.CommonUtils;

class FirstFragmentWebViewClient extends WebViewClient {

	final FirstFragment fragment;

	FirstFragmentWebViewClient(FirstFragment fragment) {
		super();
		this.fragment = fragment;
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		Log.d(FirstFragment.TAG, "Finished loading URL: " + url);
		this.fragment.progressLayout.hideLoading();
		view.getSettings().setBlockNetworkImage(false);
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		this.fragment.progressLayout.showLoading();
		view.getSettings().setBlockNetworkImage(true);
	}

	@Override
	public void onReceivedError(WebView view, int errorCode,
			String description, String failingUrl) {
		super.onReceivedError(view, errorCode, description, failingUrl);
		this.fragment.progressLayout.showError(description);
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		try {
			if (!url.contains("mailto:") && !url.contains("tel:")) {
				if (CommonUtils.isNetworkConnected(this.fragment.getActivity())) {
					// 在后台线程检测链接，打不开时载入错误页，否则载入链接
					new Thread(new LinkCheckTask(view, url, this.fragment.errorPageUrl)).start();
				} else {
					view.loadUrl(this.fragment.noNetworkPageUrl);
				}
			}
		} catch (Exception e) {
		}
		// Returning true means the web view never follows the link itself; only the branches above
		// load anything, and an exception drops the click.
		return true;
	}
}
