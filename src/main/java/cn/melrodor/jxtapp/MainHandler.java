/*
 * Applies messages from the main screen's background threads to the UI. An update notice opens the
 * update dialog, and a JSON reply replaces the stored PASSWORD preference. Download messages set
 * up and then advance the progress dialog.
 */
package cn.melrodor.jxtapp;

import android.os.Handler;
import android.os.Message;

import org.json.JSONObject;

/**
 * 用于刷新Main界面UI的Handler
 */
class MainHandler extends Handler {

	final MainActivity activity;

	MainHandler(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		try {
			switch (msg.what) {
			
			case 1: // 有更新
				activity.showUpdateDialog();
				break;
				
			case 20: // 获取同步密码
				String result = (String) msg.obj;
				try {
					JSONObject jo = new JSONObject(result);
					activity.password = jo.getString("password");
					activity.preferencesEditor = activity.preferences.edit();
					activity.preferencesEditor.putString("PASSWORD", activity.password);
					activity.preferencesEditor.commit();
				} catch (Exception e) {
				}
				break;
				
			case 30: // 下载开始，记录文件总长度
				activity.fileLength = (Long) msg.obj;
				activity.downloadDialog.setMax(100);
				activity.downloadDialog.setProgress(0);
				break;
				
			case 31: // 更新下载进度
				// obj holds the amount received so far. For example, 512 of a fileLength of 2048
				// gives 0.25 * 100 = 25. The bar therefore runs over the 0 to 100 range set by
				// message 30, which must arrive before any message 31.
				int percent = (int) ((float) (Long) msg.obj / activity.fileLength * 100.0F);
				activity.downloadDialog.setProgress(percent);
				break;
				
			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.handleMessage(msg);
	}

}
