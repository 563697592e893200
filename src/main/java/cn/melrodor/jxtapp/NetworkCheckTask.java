/*
 * Checks the network and then the fragment's URL off the UI thread, and sends one code to the
 * fragment's handler: 100 with no network, 404 or -1 when the status check returns those, and 200
 * for any other status.
 */
package cn.melrodor.jxtapp;

import android.os.Message;

import cn.melrodor.jxtapp.util.CommonUtils;

class NetworkCheckTask implements Runnable {
	final WebViewFragment fragment;
	
	NetworkCheckTask(WebViewFragment fragment) {
		this.fragment = fragment;
	}
	
	public void run() {
		//检测是否有网络状态
		Message msg = new Message();
		if(CommonUtils.isNetworkConnected(this.fragment.getActivity())) {
			//如果有网络状态，访问webview地址是否有效
			int status =  CommonUtils.getUrlStatusCode(fragment.getUrl());			
			if(status == 404) {
				//url未找到
				msg.what = 404;
			}else if(status == -1) {
				//无状态
				msg.what = -1;
			}else
				msg.what = 200;
		} else {
			//无网络状态，直接报错提示。
			msg.what = 100;
		}
		this.fragment.handler.sendMessage(msg);
	}

}
