/*
 * Exists only to schedule background work: on creation it registers a repeating wall-clock alarm
 * that broadcasts to BackgroundSchedleReceiver every four minutes. It does not support binding,
 * and MainActivity starts it through createIntent.
 */
package cn.melrodor.jxtapp;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import cn.melrodor.jxtapp.util.CommonUtils;

public class NotificationService extends Service {
	private static final String logTag = CommonUtils.getLogTag(NotificationService.class);
	
	private AlarmManager alarmManager;
	private Intent alarmIntent;
	private PendingIntent alarmPendingIntent;
	/**
	 * Set to the most recently created service; nothing in this class clears it.
	 */
	private static NotificationService instance = null;
	
	public static Intent createIntent() {
		// 指定包名：Android 5.0起服务的Intent必须是显式的
		return new Intent("cn.melrodor.jxtapp.NotificationService").setPackage("cn.melrodor.jxtapp");
	}
	
    @Override
    public IBinder onBind(Intent intent) {
        Log.d(logTag, "onBind()...");
        return null;
    }

	@Override
	public void onCreate() {
		Log.d(logTag, "onCreate()...");
		instance = this;
		alarmManager = (AlarmManager) this.getSystemService(ALARM_SERVICE);
		alarmIntent = new Intent(this, BackgroundSchedleReceiver.class);
		// Request code 0 with FLAG_UPDATE_CURRENT yields the same PendingIntent each time, so a
		// re-created service replaces the alarm instead of adding a second one.
		alarmPendingIntent = PendingIntent.getBroadcast(this, 0, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);
	
		long now = System.currentTimeMillis();
		// A start time 100 ms in the past makes the first broadcast fire at once. Repeats follow
		// every 1000*60*4 = 240000 ms, and RTC alarms do not wake a sleeping device.
		long triggerAtMillis = now - 100;
		long interval = 1000 * 60 * 4; // 4分钟
		alarmManager.setRepeating(AlarmManager.RTC, triggerAtMillis, interval, alarmPendingIntent);
	}
	
	@Override
	public void onDestroy() {
		Log.d(logTag, "onDestroy()...");
		super.onDestroy();
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.d(logTag, "onStartCommand()...");
		return super.onStartCommand(intent, flags, startId);
	}
	
	@Override
	public boolean onUnbind(Intent intent) {
		Log.d(logTag, "onUnbind()...");
		return super.onUnbind(intent);
	}

}
