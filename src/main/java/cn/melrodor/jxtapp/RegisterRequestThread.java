/*
 * Sends a registration POST on its own thread and reports back through the activity's handler. A
 * reply that parses as an integer is sent as that message code, any other reply is sent as code 11
 * with the text attached, no connection sends -6 and any failure sends -5.
 */
package cn.melrodor.jxtapp;

import android.os.Message;

import java.util.Map;

import cn.melrodor.jxtapp.util.CommonUtils;
import cn.melrodor.jxtapp.util.HttpUtil;

class RegisterRequestThread extends Thread {
	
	final RegisterActivity activity;
	Map params;
	private String url;
	
	public RegisterRequestThread(RegisterActivity activity,Map params,String url) {
		this.activity = activity;
		this.params=params;
		this.url=url;
	}

	@Override
	public void run() {
		try {
			if (CommonUtils.isNetworkConnected(activity)) {
				String result=HttpUtil.post(url, params,"GBK");
				int code=0;
				try {
					// A non-numeric reply, such as JSON, throws here and takes the code 11 path.
					code=Integer.parseInt(result);
					activity.handler.sendEmptyMessage(code);
				} catch (Exception e) {
					Message message=new Message();
					message.what=11;
					message.obj=result;
					activity.handler.sendMessage(message);
				}
			} else {
				// 网络没连接上
				activity.handler.sendEmptyMessage(-6);
			}
		} catch (Exception e) {
			activity.handler.sendEmptyMessage(-5);
		}
	}
}
