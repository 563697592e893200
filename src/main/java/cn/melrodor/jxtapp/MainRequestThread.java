/*
 * Sends the main screen's HTTP request on a background thread and posts the outcome to the
 * activity's handler. A numeric body becomes that message code, and any other body is sent as
 * message 20 with the text. No network gives -6, and any failure gives -5.
 */
package cn.melrodor.jxtapp;

import android.os.Message;

import java.util.Map;

import cn.melrodor.jxtapp.util.CommonUtils;
import cn.melrodor.jxtapp.util.HttpUtil;

/**
 * Main界面请求线程
 */
class MainRequestThread extends Thread {

	Map params;
	private String url;
	final MainActivity activity;
	
	public MainRequestThread(MainActivity activity, Map params, String url){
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
    				message.what = 20;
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
