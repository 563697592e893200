/*
 * Background check run before a CommonWebviewDialog page is loaded; it reduces the url's status to
 * one of four codes for dialog.handler.
 */
package cn.melrodor.jxtapp;

import android.os.Message;

import cn.melrodor.jxtapp.util.CommonUtils;

class CommonWebviewLoadTask implements Runnable {
	
	final CommonWebviewDialog dialog;
	
	CommonWebviewLoadTask(CommonWebviewDialog dialog) {
		this.dialog = dialog;
	}
	
	@Override
	public void run() {
		Message msg = new Message();
		if (CommonUtils.isNetworkConnected(dialog.getActivity())) {
			int statusCode = CommonUtils.getUrlStatusCode(dialog.getUrl());
			// Only 404 and -1 are kept as they are. Any other status, for example 500, becomes 200
			// and lets the handler load the page. Without a network the code is 100.
			if (statusCode == 404)
				msg.what = 404;
			else if (statusCode == -1)
				msg.what = -1;
			else
				msg.what = 200;
		} else {
			msg.what = 100;
		}
		dialog.handler.sendMessage(msg);
	}
}
