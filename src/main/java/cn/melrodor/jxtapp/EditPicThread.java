/*
 * Background thread that posts the avatar parameters and hands the reply to EditPicHandler.
 */
package cn.melrodor.jxtapp;

import android.os.Message;

import java.util.Map;

import cn.melrodor.jxtapp.util.CommonUtils;
import cn.melrodor.jxtapp.util.HttpUtil;

class EditPicThread extends Thread {
	Map params;
	private String url;
	final EditPicActivity activity;

	public EditPicThread(EditPicActivity activity, Map params,String url) {
		this.activity = activity;
		this.params = params;
		this.url = url;
	}

	@Override
	public void run() {
		try {
			// 检测网络是否可用
			if (CommonUtils.isNetworkConnected(activity)) {
				String result = HttpUtil.post(url,
						params, "GBK");
				try {
					// Non-numeric text, which is the expected JSON, is sent as code 1 with the
					// text in obj, while a numeric reply is forwarded as the code itself.
					int code = Integer.parseInt(result);
					activity.handler.sendEmptyMessage(code);
				} catch (Exception e) {
					Message msg = new Message();
					msg.obj = result;
					msg.what = 1;
					activity.handler.sendMessage(msg);
				}
			} else {
				// 没有网络.即发送消息
				activity.handler.sendEmptyMessage(-6);
			}
		} catch (Exception e) {
			// Any exception from the check or the post is reported as -5.
			activity.handler.sendEmptyMessage(-5);
		}
	}
}
