package cn.melrodor.jxtapp;

import java.util.Map;

import cn.melrodor.jxtapp.util.HttpUtil;

class CommonWebviewPostThread extends Thread {
	Map params;
	String url;
	final CommonWebviewDialog dialog;
	
	public CommonWebviewPostThread(CommonWebviewDialog dialog, Map params, String url) {
		this.dialog = dialog;
		this.params = params;
		this.url = url;
	}

	@Override
	public void run() {
		try {
			HttpUtil.post(url, params, "GBK");
		} catch (Exception e) {
		}
	}
}
