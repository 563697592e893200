/*
 * Performs the article request in the background and reports through the activity's handler. A
 * numeric reply goes as that code, and a non-numeric reply goes as message 19 with the text. No
 * network sends -6, and an exception sends -5.
 */
package cn.melrodor.jxtapp;

import android.os.Message;

import java.util.Map;

import cn.melrodor.jxtapp.util.CommonUtils;
import cn.melrodor.jxtapp.util.HttpUtil;

class PublishRequestThread extends Thread {

	Map params;
	String url;
	final PublishArticalActivity activity;
	
	public PublishRequestThread(PublishArticalActivity activity, Map params, String url){
		this.activity = activity;
		this.params = params;
		this.url = url;
	}

	@Override
	public void run() {
		try {
			if(CommonUtils.isNetworkConnected(activity)){
				String result = HttpUtil.request(url, params, "GBK");
				try {
					int code = Integer.parseInt(result);
					activity.handler.sendEmptyMessage(code);
				} catch (Exception e) {
					Message message = new Message();
					message.obj = result;
					message.what = 19;
					activity.handler.sendMessage(message);
				}
			}else{
				activity.handler.sendEmptyMessage(-6);
			}
		} catch (Exception e) {
			activity.handler.sendEmptyMessage(-5);
		}

	}
}
