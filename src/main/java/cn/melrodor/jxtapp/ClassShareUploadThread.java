/*
 * Background thread that posts the upload form and reports the outcome to the activity's handler
 * as a message code.
 */
package cn.melrodor.jxtapp;

import android.os.Message;

import java.util.Map;

import cn.melrodor.jxtapp.util.CommonUtils;
import cn.melrodor.jxtapp.util.HttpUtil;

/**
 * 上传的线程
 */
class ClassShareUploadThread extends Thread {
	Map params;
	String url;
	final ClassShareUploadActivity activity;

	public ClassShareUploadThread(ClassShareUploadActivity activity, Map params, String url) {
		this.activity = activity;
		this.params = params;
		this.url = url;
	}

	@Override
	public void run() {
		try {
			if (CommonUtils.isNetworkConnected(activity)) {
				String result = HttpUtil.post(url, params, "GBK");
				try {
					// A purely numeric reply is forwarded as the message code itself, so a reply
					// of "20" is handled as success. Any other text, such as the JSON quota data,
					// is sent as code 19 with the text in obj.
					int code = Integer.parseInt(result);
					activity.handler.sendEmptyMessage(code);
				} catch (Exception e) {
					Message msg = new Message();
					msg.obj = result;
					msg.what = 19;
					activity.handler.sendMessage(msg);
				}
			} else {
				activity.handler.sendEmptyMessage(-6);
			}
		} catch (Exception e) {
			// Any exception from the connectivity check or the post becomes -5.
			activity.handler.sendEmptyMessage(-5);
		}
	}
}
