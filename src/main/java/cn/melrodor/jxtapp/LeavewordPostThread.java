/*
 * Background request for the leave-word screen that reports to its handler in four ways: a numeric
 * reply is sent as that code, any other reply as code 19 with the raw text in obj, -6 when there
 * is no network, and -5 when anything throws.
 */
package cn.melrodor.jxtapp;

import android.os.Message;

import java.util.Map;

import cn.melrodor.jxtapp.util.CommonUtils;
import cn.melrodor.jxtapp.util.HttpUtil;

class LeavewordPostThread extends Thread {
	
	final ClassLeavewordFabuActivity activity;
	Map params;
	String url;
	
	public LeavewordPostThread(ClassLeavewordFabuActivity activity, Map params, String url) {
		this.params = params;
		this.activity = activity;
		this.url = url;
	}
	
	public void run() {
		try{
			if(CommonUtils.isNetworkConnected(activity)) {		//判断网络
				String result = HttpUtil.request(url, params, "GBK");		//http请求
				try{
					int code = Integer.parseInt(result);
					activity.handler.sendEmptyMessage(code);  	//返回错误代码。
				}catch(Exception e){
					// A non-numeric body, such as a JSON text, is passed on as data rather than as
					// an error, and an empty reply also fails the parse and goes out as 19.
					Message msg = new Message();
					msg.obj = result;
					msg.what = 19;			//特殊请求
					activity.handler.sendMessage(msg);
				}
			}else{
				activity.handler.sendEmptyMessage(-6);	//无本地环联网
			}
		}catch(Exception e){
			activity.handler.sendEmptyMessage(-5);
		}
	}
}
