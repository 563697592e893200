/*
 * Background request that sends params to the activity's findpassUrl in GBK and reports the
 * outcome to the activity's handler as a message code. A numeric reply body becomes the message
 * code directly. A non-numeric reply or any failed request sends -5, and no network sends -6.
 */
package cn.melrodor.jxtapp;

import android.os.Message;

import cn.melrodor.jxtapp.util.HttpUtil;
import cn.melrodor.jxtapp.util.CommonUtils;

import java.util.Map;

class FindpassRequestThread extends Thread {

	final FindpassActivity activity;
	Map params;

	public FindpassRequestThread(FindpassActivity activity, Map params) {
		super();
		this.activity = activity;
		this.params = params;
	}

	@Override
	public void run() {

		try {

			if (CommonUtils.isNetworkConnected(this.activity)) {
				String txt = HttpUtil
						.request(this.activity.findpassUrl,
								this.params, "GBK");
				try {
					int result = Integer.parseInt(txt);
					this.activity.handler.sendEmptyMessage(result);
				} catch (Exception e) {
					Message msg = new Message();
					msg.what = -5;
					this.activity.handler.sendMessage(msg);
				}
			} else {
				this.activity.handler.sendEmptyMessage(-6);
			}

		} catch (Exception e) {
			this.activity.handler
					.sendEmptyMessage(-5);
		}
	}
}
