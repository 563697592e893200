/*
 * Hands the page-supplied url to CommonUtils.openUrl with the fragment's activity;
 * JsBridge.openWeb posts it onto the fragment's handler.
 */
package cn.melrodor.jxtapp;

import cn.melrodor.jxtapp.util.CommonUtils;

class OpenWebRunnable implements Runnable {

	final JsBridge bridge;
	private final String url;

	OpenWebRunnable(JsBridge bridge, String url) {
		this.bridge = bridge;
		this.url = url;
	}

	public void run() {
		CommonUtils.openUrl(this.bridge.fragment.getActivity(),
				url);
	}
}
