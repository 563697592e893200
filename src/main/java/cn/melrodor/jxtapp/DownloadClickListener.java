/*
 * Handles the update dialog's button by checking external storage state first. A removed card, an
 * unmounted card and any other non-mounted state each show their own toast. Only a mounted card
 * hands the EEEURL preference to the activity's updater to start the download.
 */
package cn.melrodor.jxtapp;

import android.content.DialogInterface;
import android.os.Environment;
import android.widget.Toast;

/**
 * SD卡可用时下载新版本apk
 */
class DownloadClickListener implements DialogInterface.OnClickListener {
	final MainActivity activity;

	DownloadClickListener(MainActivity activity) {
		this.activity = activity;
	}

	public void onClick(DialogInterface dialog, int which) {
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_REMOVED)) {
			Toast.makeText(activity, activity.getString(R.string.nosdcard), Toast.LENGTH_LONG).show();
		} else if (Environment.getExternalStorageState().equals(Environment.MEDIA_UNMOUNTED)) {
			Toast.makeText(activity, activity.getString(R.string.noinstallsdcard), Toast.LENGTH_LONG).show();
		} else if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			String appURL = activity.preferences.getString("EEEURL", "");
			activity.updater.startDownload(appURL);
		} else {
			Toast.makeText(activity, activity.getString(R.string.sdcarderror), Toast.LENGTH_LONG).show();
		}
	}
}
