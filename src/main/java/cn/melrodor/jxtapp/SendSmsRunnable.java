/*
 * Opens SendSmsActivity for the class given as pkid, which is passed on as the classid extra along
 * with flag, then fades the transition. A finishFlag of exactly "0" also finishes the launching
 * activity. JsBridge's three-argument sendBjtz posts it.
 */
package cn.melrodor.jxtapp;

import android.content.Intent;

class SendSmsRunnable implements Runnable {

	final JsBridge bridge;
	private final String pkid;
	private final String flag;
	private final String finishFlag;

	SendSmsRunnable(JsBridge bridge, String pkid, String flag, String finishFlag) {
		this.bridge = bridge;
		this.pkid = pkid;
		this.flag = flag;
		this.finishFlag = finishFlag;
	}

	public void run() {
		Intent intent = new Intent();
		intent.setClass(this.bridge.fragment.getActivity(),
				SendSmsActivity.class);
		intent.putExtra("classid", pkid);
		intent.putExtra("flag", flag);
		this.bridge.fragment.getActivity().startActivity(intent);
		this.bridge.fragment.getActivity().overridePendingTransition(
				android.R.anim.fade_in, android.R.anim.fade_out);
		if ("0".equals(finishFlag)) {
			this.bridge.fragment.getActivity().finish();
		}
	}
}
