/*
 * Reloads the fragment's URL after blanking the web view. When online, the URL is checked on a
 * background LinkCheckTask, which loads either the URL or the error page. When offline, the
 * no-network page is shown.
 */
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
			// 在后台线程检测地址，打不开时载入错误页，否则重新载入
			new Thread(new LinkCheckTask(this.bridge.fragment.webView, url,
					this.bridge.fragment.errorPageUrl)).start();
		} else {
			this.bridge.fragment.webView
					.loadUrl(this.bridge.fragment.noNetworkPageUrl);
		}
	}
}
