/*
 * Runs one HTTP request off the UI thread and reports the outcome to the bind-phone activity's
 * handler as a bare message code: the reply itself when it is an integer, -5 when it is not or
 * when anything throws, and -6 when there is no network.
 */
package cn.melrodor.jxtapp;

import java.util.Map;

import cn.melrodor.jxtapp.util.CommonUtils;
import cn.melrodor.jxtapp.util.HttpUtil;

class BindPhoneRequestThread extends Thread {
	
	final BindPhoneActivity activity;
	Map params;
	private String url;
	
	public BindPhoneRequestThread(BindPhoneActivity activity, Map params, String url) {
		this.activity = activity;
		this.params = params;
		this.url = url;
	}
	
	public void run() {
		try{
			if(CommonUtils.isNetworkConnected(this.activity)) { //检测是否有网络
				// The reply is decoded as GBK, and only a body that is a whole integer, such as
				// "1", passes the parse below.
				String result = HttpUtil.request(url, params, "GBK");
				try{
					int code = Integer.parseInt(result);	//判断是否是数字
					this.activity.handler.sendEmptyMessage(code);
					
				}catch(Exception e) {
					
					this.activity.handler.sendEmptyMessage(-5);	//返回未知异常 -5
				}
			}else{
				this.activity.handler.sendEmptyMessage(-6);	//无网络。 -6
			}
		}catch(Exception e){
			this.activity.handler.sendEmptyMessage(-5);	//返回未知异常 -5
		}
	}	

}
