/*
 * Handler that picks what the fragment's web view loads from a status code: 404 loads the error
 * page, 100 or -1 the no-network page, and any other code the fragment's own URL.
 * PageStatusChecker sends these codes. Nothing is loaded while webView is null.
 */
package cn.melrodor.jxtapp;

import android.os.Handler;
import android.os.Message;

class FirstFragmentHandler extends Handler {

	final FirstFragment fragment;

	FirstFragmentHandler(FirstFragment fragment) {
		super();
		this.fragment = fragment;
	}

	@Override
	public void handleMessage(Message msg) {
		try {
			if (this.fragment.webView != null) {
				if (msg.what == 404) {
					this.fragment.webView
							.loadUrl(this.fragment.errorPageUrl);
				} else if (msg.what == 100 || msg.what == -1) {
					this.fragment.webView
							.loadUrl(this.fragment.noNetworkPageUrl);
				} else {
					this.fragment.webView
							.loadUrl(this.fragment.getUrl());
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.handleMessage(msg);
	}
}
