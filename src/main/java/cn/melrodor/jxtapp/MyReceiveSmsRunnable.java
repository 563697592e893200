/*
 * Opens ListCommonActivity to list the SMS messages the user received, passing the
 * getMyReceiveSms.jsp URL, the flag myReceiveSms and a title, then fades the transition.
 * JsBridge.myReceiveSms posts it.
 */
package cn.melrodor.jxtapp;

import android.content.Intent;

class MyReceiveSmsRunnable implements Runnable {

	final JsBridge bridge;

	MyReceiveSmsRunnable(JsBridge bridge) {
		this.bridge = bridge;
	}

	public void run() {
		Intent intent = new Intent();
		intent.setClass(this.bridge.fragment.getActivity(),
				ListCommonActivity.class);
		intent.putExtra("url", this.bridge.fragment.serverUrl
				+ "jxt/getMyReceiveSms.jsp");
		intent.putExtra("flag", "myReceiveSms");
		intent.putExtra("title", "查看我接收的短信");
		this.bridge.fragment.getActivity().startActivity(intent);
		this.bridge.fragment.getActivity().overridePendingTransition(
				android.R.anim.fade_in, android.R.anim.fade_out);
	}
}
