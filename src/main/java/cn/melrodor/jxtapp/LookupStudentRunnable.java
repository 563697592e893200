/*
 * Opens ListCommonActivity with the student list URL, the flag myStudent, the class pkid,
 * banzhuren and a title built from the class name, then fades the transition.
 */
package cn.melrodor.jxtapp;

import android.content.Intent;

class LookupStudentRunnable implements Runnable {

	final JsBridge bridge;
	private final String pkid;
	private final String className;
	private final String banzhuren;

	/**
	 * Takes banzhuren before className, unlike JsBridge.lookupStudent, which swaps them when
	 * constructing this object.
	 */
	LookupStudentRunnable(JsBridge bridge, String pkid, String banzhuren,
			String className) {
		this.bridge = bridge;
		this.pkid = pkid;
		this.className = className;
		this.banzhuren = banzhuren;
	}

	public void run() {
		Intent intent = new Intent();
		intent.setClass(this.bridge.fragment.getActivity(),
				ListCommonActivity.class);
		intent.putExtra("url", this.bridge.fragment.serverUrl
				+ "jxt/getStudentList.jsp");
		intent.putExtra("flag", "myStudent");
		intent.putExtra("pkid", pkid);
		intent.putExtra("banzhuren", banzhuren);
		// A className of X gives the title X followed by 学生列表; a null className puts the text null
		// before it.
		intent.putExtra("title", className + "学生列表");
		this.bridge.fragment.getActivity().startActivity(intent);
		this.bridge.fragment.getActivity().overridePendingTransition(
				android.R.anim.fade_in, android.R.anim.fade_out);
	}
}
