/*
 * Reacts to the settings screen's update check and download progress. Code 11 opens the update
 * dialog, 12 reports that the app is current, 30 stores the total length and resets the bar to a 0
 * to 100 range, and 31 turns the downloaded length into a percentage.
 */
package cn.melrodor.jxtapp;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

//处理类
class SystemSetHandler extends Handler {
	final SystemSetActivity activity;
	SystemSetHandler(SystemSetActivity activity) {
		this.activity = activity;
	}


	@Override
	public void handleMessage(Message msg) {
		try {
			switch (msg.what) {
			case 11:
				activity.showUpdateDialog();//显示更新版本提请对话框
				break;
			case 12:
				Toast.makeText(activity, "当前为最新版本，谢谢！！", Toast.LENGTH_LONG).show();
				break;
			case 30:
				//当前下载文件的总长度
				Long fileLength = (Long)msg.obj;
				// Code 31 divides by this total file length.
				activity.fileLength=fileLength;
				// 初始化进度条
				activity.progressDialog.setMax(100);
				activity.progressDialog.setProgress(0);
				break;
			case 31:
				//计算当前已下载长度的百分比
				float percent=(float)(Long)msg.obj/activity.fileLength*100f;
				//刷新进度条
				activity.progressDialog.setProgress((int) percent);
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.handleMessage(msg);
	}
}
