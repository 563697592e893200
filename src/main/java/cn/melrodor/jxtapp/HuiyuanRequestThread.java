/*
 * Fetches profile data over HTTP with GBK encoding on its own thread and reports to the fragment's
 * handler. It posts -6 when there is no network and -5 on any thrown failure. When the body parses
 * as an integer it posts that number; otherwise it posts message 1 with the body text.
 */
package cn.melrodor.jxtapp;

import android.os.Message;

import cn.melrodor.jxtapp.util.CommonUtils;
import cn.melrodor.jxtapp.util.HttpUtil;

import java.util.Map;

class HuiyuanRequestThread extends Thread
{
	Map params;
	final HuiyuanFragment fragment;
	private String url;

	public HuiyuanRequestThread(HuiyuanFragment fragment,Map params,String url)
	{
		this.fragment=fragment;
		this.params = params;
		this.url = url;

	}

	@Override
	public void run()
	{
		try 
		{
			// 测试连接
			if(CommonUtils.isNetworkConnected(fragment.getActivity())){
				// 发送请求
				String result=HttpUtil.request(this.url, this.params, "GBK");
				
				// 响应为数字时作为错误码处理，否则作为数据交给处理器
				try{
					// A body such as "-6" therefore posts -6 exactly as a missing network would.
					int code=Integer.parseInt(result);
					// 获取异常
					fragment.handler.sendEmptyMessage(code);
				}catch(Exception e){
					Message msg=new Message();
					msg.obj=result;
					msg.what=1;
					fragment.handler.sendMessage(msg);
				}
			}else{
				fragment.handler.sendEmptyMessage(-6);
			}
		}
		catch (Exception e)
		{
			fragment.handler.sendEmptyMessage(-5);
		}
	}
	
}
