/*
 * Timer task that fetches parent SMS data from the receiver's server and passes it to the
 * receiver's handler.
 */
package cn.melrodor.jxtapp;

import android.os.Message;
import android.util.Log;

import java.util.TimerTask;

import cn.melrodor.jxtapp.util.CommonUtils;
import cn.melrodor.jxtapp.util.HttpUtil;

class ParentSmsTask extends TimerTask {
	
	final BackgroundSchedleReceiver receiver;
	
	ParentSmsTask(BackgroundSchedleReceiver receiver) {
		this.receiver = receiver;
	}
	
	@Override
	public void run() {
		Log.d(BackgroundSchedleReceiver.LOG_TAG, "开始执行得到家长接收的短信数据线程");
		try {
			if (CommonUtils.isNetworkConnected(receiver.context)) {
				// The url is serverUrl joined with receiveSmsUrl, posted with the receiver's
				// shared params.
				String result = HttpUtil.post(receiver.serverUrl
						+ receiver.receiveSmsUrl, receiver.params, "GBK");
				Message msg = new Message();
				try {
					// The first character of the reply is the code and the rest is the payload:
					// "1abc" becomes what 1 with obj "abc". An empty reply, or a first character
					// that is not a digit such as '-', throws and is reported as -5.
					String tag = result.substring(0, 1);
					String msgString = result.substring(1);
					msg.obj = msgString;
					msg.what = Integer.parseInt(tag);
					receiver.handler.sendMessage(msg);
				} catch (Exception e) {
					receiver.handler.sendEmptyMessage(-5);
				}
			} else {
				receiver.handler.sendEmptyMessage(-6);
			}
		} catch (Exception e) {
			receiver.handler.sendEmptyMessage(-5);
		}
	}
}
