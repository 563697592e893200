package cn.melrodor.jxtapp;

import android.content.Intent;

class SendSmsRunnable implements Runnable {

	final JsBridge bridge;
	private final String pkid;
	private final String str;
	private final String finishFlag;

	SendSmsRunnable(JsBridge bridge, String pkid, String str, String finishFlag) {
		this.bridge = bridge;
		this.pkid = pkid;
		this.str = str;
		this.finishFlag = finishFlag;
	}

	public void run() {
		Intent intent = new Intent();
		intent.setClass(this.bridge.fragment.getActivity(),
				SendSmsActivity.class);
		intent.putExtra("classid", pkid);
		intent.putExtra("flag", str);
		this.bridge.fragment.getActivity().startActivity(intent);
		this.bridge.fragment.getActivity().overridePendingTransition(
				android.R.anim.fade_in, android.R.anim.fade_out);
		if ("0".equals(finishFlag)) {
			this.bridge.fragment.getActivity().finish();
		}
	}
}
