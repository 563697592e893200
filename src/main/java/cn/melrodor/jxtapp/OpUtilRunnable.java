/*
 * Opens one class-affairs screen chosen by type: 1 opens the class album, 2 the class messages and
 * 3 the class share list. Each screen gets the class pkid and a title made of title plus a suffix.
 * The current activity can optionally be finished afterwards.
 */
package cn.melrodor.jxtapp;

import android.content.Intent;

class OpUtilRunnable implements Runnable {

	final JsBridge bridge;
	private final String type;
	private final String pkid;
	private final String title;
	private final String finishFlag;

	OpUtilRunnable(JsBridge bridge, String type, String pkid, String title,
			String finishFlag) {
		this.bridge = bridge;
		this.type = type;
		this.pkid = pkid;
		this.title = title;
		this.finishFlag = finishFlag;
	}

	public void run() {
		Intent intent = new Intent();
		// Type 1 sends no url extra, so ClassPhotoActivity receives only pkid and title.
		if ("1".equals(type)) {
			intent.setClass(this.bridge.fragment.getActivity(),
					ClassPhotoActivity.class);
			intent.putExtra("pkid", pkid);
			intent.putExtra("title", title + "班级相册");
		} else if ("2".equals(type)) {
			intent.setClass(this.bridge.fragment.getActivity(),
					ClassLeavewordActivity.class);
			intent.putExtra("pkid", pkid);
			intent.putExtra("url", this.bridge.fragment.serverUrl
					+ "jxt/getLeavewordList.jsp");
			intent.putExtra("title", title + "班级留言");
		} else if ("3".equals(type)) {
			intent.setClass(this.bridge.fragment.getActivity(),
					ClassShareActivity.class);
			intent.putExtra("pkid", pkid);
			intent.putExtra("url", this.bridge.fragment.serverUrl
					+ "jxt/getClassShareList.jsp");
			intent.putExtra("title", title + "班级共享");
		}
		this.bridge.fragment.getActivity().startActivity(intent);
		this.bridge.fragment.getActivity().overridePendingTransition(
				android.R.anim.fade_in, android.R.anim.fade_out);

		// A finishFlag of exactly "0" closes the launching activity after the new one starts; any
		// other value, including null, keeps it open.
		if ("0".equals(finishFlag)) {
			this.bridge.fragment.getActivity().finish();
		}
	}
}
