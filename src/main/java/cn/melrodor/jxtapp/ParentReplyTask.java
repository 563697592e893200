/*
 * Timer task that fetches parent-reply notifications and forwards them to the receiver's handler.
 * The reply's first character becomes the message code and the rest goes to msg.obj, so "1abc"
 * gives what 1 and obj "abc". Offline sends -6. An empty or non-numeric reply, or a failed
 * request, sends -5.
 */
package cn.melrodor.jxtapp;

import android.os.Message;
import android.util.Log;

import cn.melrodor.jxtapp.util.HttpUtil;
import cn.melrodor.jxtapp.util.CommonUtils;

import java.util.TimerTask;

class ParentReplyTask extends TimerTask {

	final BackgroundSchedleReceiver receiver;

	ParentReplyTask(BackgroundSchedleReceiver receiver) {
		super();
		this.receiver = receiver;
	}

	public void run() {
		Log.d(BackgroundSchedleReceiver.LOG_TAG, "开始执行得到家长回复数据线程");
		try {
			if (CommonUtils.isNetworkConnected(this.receiver.context)) {
				String txt = HttpUtil
						.request(this.receiver.serverUrl
								+ "jxt/getJzReverkNotify.jsp",
								receiver.params, "GBK");
				Message msg = new Message();
				try {
					String resultStr = txt.substring(0, 1);
					String resultData = txt.substring(1);
					msg.obj = resultData;
					msg.what = Integer.parseInt(resultStr);
					this.receiver.handler.sendMessage(msg);
				} catch (Exception e) {
					this.receiver.handler.sendEmptyMessage(-5);
				}
			} else {
				this.receiver.handler.sendEmptyMessage(-6);
			}
		} catch (Exception e) {
			this.receiver.handler.sendEmptyMessage(-5);
		}
	}
}
