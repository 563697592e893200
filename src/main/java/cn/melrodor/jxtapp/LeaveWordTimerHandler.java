/*
 * When sent message 1, runs loadData on the thread of the supplied Looper. One second later it
 * posts loadData's return value as the message code to the activity's handler, where 2 rebuilds
 * the list and 1 shows an error.
 */
package cn.melrodor.jxtapp;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

// 定时请求数据的处理
class LeaveWordTimerHandler extends Handler{
	private int loadResult;
	
	final LeaveWordReverkActivity activity;
	
	public LeaveWordTimerHandler(LeaveWordReverkActivity activity,Looper loop){
		super(loop);
		this.activity=activity;
	}
	
	// 事件处理函数
	@Override 
	public void handleMessage( Message msg) {
		synchronized (this) {
			switch (msg.what) {
			// 发送请求
			case 1:
				// 加载结果作为消息编号，一秒后交给界面处理器
				loadResult=this.activity.loadData();
				this.activity.handler.sendEmptyMessageDelayed(loadResult,1000);
				break;
			default:
				break;
			}
		}
		
	}
}
