package cn.melrodor.jxtapp;

import cn.melrodor.jxtapp.util.CommonUtils;

class RefreshRunnable implements Runnable {

	final JsBridge bridge;

	RefreshRunnable(JsBridge bridge) {
		this.bridge = bridge;
	}

	public void run() {
		bridge.fragment.webView.loadDataWithBaseURL(null, "", "text/html", "utf-8",
				null);

		String url = this.bridge.fragment.getUrl();

		if (CommonUtils.isNetworkConnected(this.bridge.fragment
				.getActivity())) {
			int res = CommonUtils.getUrlStatusCode(url);

			if (url.startsWith("http://") && (res == 404 || res == -1)) {
				this.bridge.fragment.webView
						.loadUrl(this.bridge.fragment.errorPageUrl);
			} else {
				this.bridge.fragment.webView.loadUrl(url);
			}
		} else {
			this.bridge.fragment.webView
					.loadUrl(this.bridge.fragment.noNetworkPageUrl);
		}
	}
}
