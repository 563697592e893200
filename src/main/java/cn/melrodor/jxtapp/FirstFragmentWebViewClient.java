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
					int res = CommonUtils.getUrlStatusCode(url);
					if (url.startsWith("http://") && (res == 404 || res == -1)) {
						view.stopLoading();
						view.loadUrl(this.fragment.errorPageUrl);
					} else {
						view.loadUrl(url);
					}
				} else {
					view.loadUrl(this.fragment.noNetworkPageUrl);
				}
			}
		} catch (Exception e) {
		}
		return true;
	}
}
