/*
 * Compares the stored VERSION with the one fetched from the VersionUri preference, off the UI
 * thread. It writes currentVersion and newVersion into the activity's fields first and then sends
 * 11 when they differ or 12 when they match, so updateHandler can read both fields once the
 * message arrives.
 */
package cn.melrodor.jxtapp;

import android.util.Log;

import cn.melrodor.jxtapp.util.CommonUtils;

/**
 *版本更新线程
 */
class SystemSetVersionCheckThread extends Thread {
	final SystemSetActivity activity;
	
	SystemSetVersionCheckThread(SystemSetActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		// Without a network, no message is sent and the screen gets no answer.
		if (CommonUtils.isNetworkConnected(activity)) {  
			//版本信息地址
			String versionUri=activity.preferences.getString("VersionUri", "");
			//本地内部存储的版本号
			activity.currentVersion=activity.preferences.getString("VERSION", "");
			//获取服务器上的版本号
			activity.newVersion=activity.updateDownloader.fetchContent(versionUri);
			// An empty server version sends nothing. Any difference from the stored VERSION counts
			// as an update, not only a higher one.
			if(!"".equals(activity.newVersion.trim())){
				Log.d("新版本号", activity.newVersion);
				if(!activity.currentVersion.equals(activity.newVersion)){
					activity.updateHandler.sendEmptyMessage(11);
				}else{
					//当前为最新版本
					activity.updateHandler.sendEmptyMessage(12);
				}
			}
			
		} 
		
	}
}
