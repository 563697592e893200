/*
 * Compares the stored VERSION preference with the version text fetched from the VersionUri
 * preference. It sends message 1 when they differ and message 2 when they are equal. Nothing is
 * sent when there is no network or the fetched text is blank.
 */
package cn.melrodor.jxtapp;

import android.util.Log;

import cn.melrodor.jxtapp.util.CommonUtils;

/**
 * 版本更新线程
 */
class VersionCheckThread extends Thread {

	final MainActivity activity;

	VersionCheckThread(MainActivity activity) {
		this.activity = activity;
	}

	public void run() {
		if (CommonUtils.isNetworkConnected(activity)) { // 判断网络状态
			activity.currentVersion = activity.preferences.getString("VERSION", "");
			String versionUri = activity.preferences.getString("VersionUri", "");
			activity.latestVersion = activity.updater.fetchContent(versionUri);
			if (!"".equals(activity.latestVersion.trim())) { // 获取到新版本号
				Log.d("新版本号", activity.latestVersion);
				if (!activity.currentVersion.equals(activity.latestVersion)) { // 与当前版本不同则更新
					activity.handler.sendEmptyMessage(1); // 发送有更新
				} else {
					activity.handler.sendEmptyMessage(2); // 发送无更新
				}
			} 
		}
	}

}
