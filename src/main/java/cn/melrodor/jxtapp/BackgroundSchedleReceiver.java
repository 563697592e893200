/*
 * Runs on each broadcast it receives. It reads the user id, role flag and server address from the
 * "client_preferences" store, then schedules two one-shot tasks on a timer that every instance of
 * the class shares. It schedules them only when both the user id and the role flag are non-empty,
 * after putting those two values in the params map. The tasks and the handler are built with this
 * receiver, so they can reach its context, notification manager, URLs and params.
 */
package cn.melrodor.jxtapp;

import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.util.Log;

import cn.melrodor.jxtapp.util.CommonUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

@SuppressLint("HandlerLeak")
public class BackgroundSchedleReceiver extends BroadcastReceiver {
	final static String LOG_TAG = CommonUtils.getLogTag(BackgroundSchedleReceiver.class);
	NotificationManager notificationManager;
	Context context;	
	private SharedPreferences prefs;
	String uid=""; // 用户uid
	String pageFlag=""; // 角色标志
	
	// 所有广播共用一个定时器线程
	private static Timer timer=null; 

	/**
	 * Holds only the "uid" and "pageFlag" entries, and only after a broadcast where both were
	 * non-empty. A later broadcast overwrites the same two keys rather than adding new ones.
	 */
	Map<String,String> params=new HashMap<String,String>();	

	String serverUrl = ""; // 服务器地址（eeePhone）
	String receiveSmsUrl = "jxt/getReceiveSms.jsp";
	String updateAlarmCountUrl = "jxt/updateAlarmCount.jsp";
	
	// 处理后台请求结果的handler
	Handler handler = new SmsNoticeHandler(this);
	// 定时器任务
	private TimerTask smsTask = new ParentSmsTask(this);
	// 定时器任务
	private TimerTask alarmTask = new ParentReplyTask(this);
	
	@Override 
	public void onReceive(Context context, Intent intent) { 
		Log.d(LOG_TAG, "后台调度接收到...");
		// 后台调度定时器任务
	 	this.context=context;	 	
	 	// Stored in fields together with the context so the tasks and the handler built with this
	 	// receiver can use them after onReceive returns.
	 	notificationManager=(NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
	 	String action=intent.getAction();
	 	Log.d(LOG_TAG, "action="+action);
	 		 	
	 	// 从sharedPreferences中取出用户UID和角色身份，做为参数给后台发送
		prefs=context.getSharedPreferences("client_preferences", Context.MODE_PRIVATE);
		uid = prefs.getString("UID", "");
		// The server address is kept under the key "eeePhone". The same key is read by the
		// activities in this package for their base URL.
		serverUrl=prefs.getString("eeePhone", "");
		pageFlag = prefs.getString("pageFlag", "");
	 	// The first broadcast makes the Timer that later ones reuse, and schedule with a delay
	 	// runs each task only once.
	 	if (timer == null) timer=new Timer();
	 	
	 	// If the user id or the role flag is missing, for example before login has stored them,
	 	// the broadcast does nothing beyond reading preferences and creating the timer.
	 	if(!"".equals(uid) &&  !"".equals(pageFlag)){
		 	params.put("uid", uid);
		 	params.put("pageFlag", pageFlag);			 	
			timer.schedule(smsTask, 1000);									
	 		timer.schedule(alarmTask, 1000);
	 	}
	 } 
}
