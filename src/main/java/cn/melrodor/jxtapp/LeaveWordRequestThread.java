/*
 * Sends a reply over HTTP with GBK encoding on its own thread and does not read the response. Only
 * a thrown exception is reported, as message 1 to the activity's handler, which shows an error
 * toast.
 */
package cn.melrodor.jxtapp;

import cn.melrodor.jxtapp.util.HttpUtil;

import java.util.Map;

class LeaveWordRequestThread extends Thread{
	
	Map params;
	
	final LeaveWordReverkActivity activity;
	
	String url;
	
	//构造函数
	public LeaveWordRequestThread(LeaveWordReverkActivity activity,Map params,String url){
		
		this.activity=activity;
		this.params=params;
		this.url=url;
	}

	@Override
	public void run() {
		// 发送信息
		try {
			// 发送请求
			HttpUtil.request(this.url, this.params, "GBK");
		} catch (Exception e) {
			// 回复未送达，告知用户
			this.activity.handler.sendEmptyMessage(1);
		}
		
	}
	
}
