/*
 * Sends a request and ignores its reply. Message 3 is always sent afterwards, even when the
 * request throws, so the pay screen closes either way.
 */
package cn.melrodor.jxtapp;

import java.util.Map;

import cn.melrodor.jxtapp.util.HttpUtil;

class RequestThread extends Thread {

	Map params;
	String url;
	final OnpaySecondActivity activity;
	
	public RequestThread(OnpaySecondActivity activity, Map params, String url){
		this.activity = activity;
		this.params = params;
		this.url = url;
	}

	@Override
	public void run() {
		try {
			HttpUtil.request(url, params, "GBK");
		} catch (Exception e) {
		}
		activity.handler.sendEmptyMessage(3);

	}
}
