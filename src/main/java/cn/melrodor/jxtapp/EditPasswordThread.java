/*
 * Background thread that submits the password change and reports the server's numeric reply to the
 * activity's handler.
 */
package cn.melrodor.jxtapp;

import java.util.Map;

import cn.melrodor.jxtapp.util.CommonUtils;
import cn.melrodor.jxtapp.util.HttpUtil;

class EditPasswordThread extends Thread {
	Map params;
	private String url;
	final EditpasswordActivity activity;

	public EditPasswordThread(EditpasswordActivity activity, Map params, String url) {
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
					// The reply must be a plain integer such as "0" or "1", which is forwarded as
					// it is. Anything else is reported as -5, the same as an exception.
					int code = Integer.parseInt(result);
					activity.handler.sendEmptyMessage(code);
				} catch (Exception e) {
					activity.handler.sendEmptyMessage(-5);
				}
			} else {
				activity.handler.sendEmptyMessage(-6);
			}
		} catch (Exception e) {
			activity.handler.sendEmptyMessage(-5);
		}
	}
}
