/*
 * Sends a request, such as a delete, over HTTP with GBK encoding on its own thread and ignores the
 * response. A thrown exception posts 1 to the fragment's uiHandler, which shows an error toast.
 */
package cn.melrodor.jxtapp;

import cn.melrodor.jxtapp.util.HttpUtil;

import java.util.Map;

class ListMainRequestThread extends Thread{
	
	Map params;
	
	final ListMainFragment fragment;
	
	String url;
	
	//构造函数
	public ListMainRequestThread(ListMainFragment fragment,Map params,String url){
		
		this.fragment=fragment;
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
			// 删除请求未送达，告知用户
			this.fragment.uiHandler.sendEmptyMessage(1);
		}
		
	}
	
}
