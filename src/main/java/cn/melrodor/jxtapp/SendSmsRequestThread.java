/*
 * Posts the send-message form on its own thread and turns the GBK-decoded reply into a handler
 * message. A numeric reply becomes the message code, anything else is sent as code 19 with the
 * text in obj, no network gives -6 and any exception gives -5.
 */
package cn.melrodor.jxtapp;

import android.os.Message;

import java.util.Map;

import cn.melrodor.jxtapp.util.CommonUtils;
import cn.melrodor.jxtapp.util.HttpUtil;

class SendSmsRequestThread extends Thread {
	
	final SendSmsActivity activity;
	Map params;
	String url;
	
	public SendSmsRequestThread(SendSmsActivity activity,Map params,String url) {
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
					code=Integer.parseInt(result);
					activity.handler.sendEmptyMessage(code);
				} catch (Exception e) {
					
					Message msg=new Message();
					msg.obj=result;
					msg.what=19;
					activity.handler.sendMessage(msg);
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
