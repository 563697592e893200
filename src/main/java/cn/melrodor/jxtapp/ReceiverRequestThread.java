/*
 * Sends one HTTP request with GBK encoding on its own thread for BackgroundSchedleReceiver. The
 * response is discarded, and any exception ends the thread without a report.
 */
package cn.melrodor.jxtapp;

import cn.melrodor.jxtapp.util.HttpUtil;

import java.util.Map;

class ReceiverRequestThread extends Thread{
	
	Map params;
	
	private String url;
	
	final BackgroundSchedleReceiver receiver;
	
//	构造函数
	public ReceiverRequestThread(BackgroundSchedleReceiver receiver,Map params,String url)
	{
		this.receiver=receiver;
		this.params = params;
		this.url=url;
	}

	@Override
	public void run()
	{
		try 
		{
			HttpUtil.request(this.url,this.params,"GBK");
		}
		catch (Exception e)
		{
			
		}
	}
	
}
