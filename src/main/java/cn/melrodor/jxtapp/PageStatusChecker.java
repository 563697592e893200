/*
 * Checks the status of the fragment's URL and sends FirstFragmentHandler a code. Offline sends
 * 100, and 404 and -1 pass through unchanged. Every other status becomes 200, which makes the
 * handler load the URL.
 */
package cn.melrodor.jxtapp;

import android.os.Message;

import cn.melrodor.jxtapp.util.CommonUtils;

class PageStatusChecker implements Runnable {

	final FirstFragment fragment;

	PageStatusChecker(FirstFragment fragment) {
		this.fragment = fragment;
	}

	public void run() {
		Message msg = new Message();
		
		if (CommonUtils.isNetworkConnected(this.fragment.getActivity())) {
			int status = CommonUtils
					.getUrlStatusCode(this.fragment.getUrl());
			if (status == 404) {
				msg.what = 404;
			} else if (status == -1) {
				msg.what = -1;
			} else {
				msg.what = 200;
			}
		} else {
			msg.what = 100;
		}

		this.fragment.handler.sendMessage(msg);
	}
}
