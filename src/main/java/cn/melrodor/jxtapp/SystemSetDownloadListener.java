/*
 * Confirms an update download after checking the external storage state. Removed, unmounted and
 * every other state that is not mounted each show their own string resource. Only mounted storage
 * starts the download.
 */
package cn.melrodor.jxtapp;

import android.content.DialogInterface;
import android.os.Environment;
import android.widget.Toast;

/**
 * 确定下载版本
 */
class SystemSetDownloadListener implements DialogInterface.OnClickListener {
	final SystemSetActivity activity;

	SystemSetDownloadListener(SystemSetActivity activity) {
		this.activity = activity;
	}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			if (Environment.getExternalStorageState()
					.equals(Environment.MEDIA_REMOVED)) {
				//SDcard不存在
				Toast.makeText(activity, activity.getString(R.string.nosdcard),
						Toast.LENGTH_LONG).show();
			} else if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_UNMOUNTED)) {
				//SDcard存在但不可用
				Toast.makeText(activity, activity.getString(R.string.noinstallsdcard),
						Toast.LENGTH_LONG).show();
			} else if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				//更新网址全名
				String eeeUrl = activity.preferences.getString("EEEURL", "");
				// 真正更新
				activity.updateDownloader.startDownload(eeeUrl);
			} else {
				//SDcard异常
				Toast.makeText(activity, activity.getString(R.string.sdcarderror),
						Toast.LENGTH_LONG).show();
			}
		}
}
