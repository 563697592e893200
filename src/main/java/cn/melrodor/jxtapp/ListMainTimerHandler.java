/*
 * When sent message 1, calls the fragment's loadData on the thread of the supplied Looper. After
 * 1000 ms it forwards the return value as a message code to uiHandler, where ListMainHandler reads
 * 2 as data, 4 as no more data and 1 as an error.
 */
package cn.melrodor.jxtapp;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

// 定时请求数据的处理
class ListMainTimerHandler extends Handler{
	private int loadResult;
	
	final ListMainFragment fragment;
	
	public ListMainTimerHandler(ListMainFragment fragment,Looper loop){
		super(loop);
		this.fragment=fragment;
	}
	
	// 事件处理函数
	@Override 
	public void handleMessage( Message msg) {
		synchronized (this) {
			switch (msg.what) {
			// 发送请求
			case 1:
				// 加载结果作为消息编号，一秒后交给界面处理器
				loadResult=this.fragment.loadData();
				this.fragment.uiHandler.sendEmptyMessageDelayed(loadResult,1000);
				break;
			default:
				break;
			}
		}
		
	}
}
