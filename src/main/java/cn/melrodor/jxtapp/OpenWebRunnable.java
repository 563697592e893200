package cn.melrodor.jxtapp;

import cn.melrodor.jxtapp.util.NetUtil;

class OpenWebRunnable implements Runnable {

	final JsBridge bridge;
	private final String url;

	OpenWebRunnable(JsBridge bridge, String url) {
		this.bridge = bridge;
		this.url = url;
	}

	public void run() {
		NetUtil.openUrl(this.bridge.fragment.getActivity(),
				url);
	}
}
