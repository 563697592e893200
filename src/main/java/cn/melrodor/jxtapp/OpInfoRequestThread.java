package cn.melrodor.jxtapp;

import android.util.Log;

import cn.melrodor.jxtapp.util.CommonUtils;
import cn.melrodor.jxtapp.util.HttpUtil;

import java.util.Map;

/**
 * Posts params on its own thread. The reply is only logged; a failure sends code 1 (error toast)
 * to the activity's uiHandler.
 */
class OpInfoRequestThread extends Thread {
	String url;

	Map params;

	final ClassPhotoGroupDetailActivity activity;

	public OpInfoRequestThread(ClassPhotoGroupDetailActivity activity,
			Map params, String url) {
		this.activity = activity;
		this.params = params;
		this.url = url;
	}

	@Override
	public void run() {
		try {
			boolean isNetConnected = CommonUtils.isNetworkConnected(activity);
			// Without a network connection nothing is sent and the error toast shows.
			if (isNetConnected) {
				String reply = HttpUtil.post(url, params, "GBK");
				// The reply must be a bare integer. A parse failure or HTTP error ends in the catch.
				int code = Integer.parseInt(reply);
				Log.d(ClassPhotoGroupDetailActivity.TAG, "返回值："+code);
			} else {
				activity.uiHandler.sendEmptyMessage(1);
			}
		} catch (Exception e) {
			activity.uiHandler.sendEmptyMessage(1);
		}
	}
}
