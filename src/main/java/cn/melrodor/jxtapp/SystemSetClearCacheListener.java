/*
 * When the clear-cache dialog is confirmed, asks CommonUtils.deleteOldFiles to clear the
 * jxtApp_2015 folder on external storage and reports success. This happens only while storage is
 * mounted; otherwise nothing happens and no message appears.
 */
package cn.melrodor.jxtapp;

import android.content.DialogInterface;
import android.os.Environment;
import android.widget.Toast;

import java.io.File;

import cn.melrodor.jxtapp.util.CommonUtils;

/**
 * 清除缓存提示对话框的确定按钮
 */
class SystemSetClearCacheListener implements DialogInterface.OnClickListener {
	final SystemSetActivity activity;

	SystemSetClearCacheListener(SystemSetActivity activity) {
		this.activity = activity;
	}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				// 以当前时间为准清理缓存目录
				CommonUtils.deleteOldFiles(new File(
						Environment.getExternalStorageDirectory() + "/jxtApp_2015/"),
						System.currentTimeMillis());
				// Shown after the call returns, whatever the deletion did, because no result is
				// checked.
				Toast.makeText(activity, "已成功清除缓存！！", Toast.LENGTH_LONG).show();
			}
		}
}
