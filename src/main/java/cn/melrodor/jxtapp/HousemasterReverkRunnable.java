/*
 * Opens ListCommonActivity to list parent replies, passing the server's getJzReverk.jsp URL, the
 * flag housemasterReverk and a title as extras, then fades the transition. Posted by
 * JsBridge.housemasterReverk.
 */
package cn.melrodor.jxtapp;

import android.content.Intent;

class HousemasterReverkRunnable implements Runnable {

	final JsBridge bridge;

	HousemasterReverkRunnable(JsBridge bridge) {
		this.bridge = bridge;
	}

	public void run() {
		Intent intent = new Intent();
		intent.setClass(this.bridge.fragment.getActivity(),
				ListCommonActivity.class);
		intent.putExtra("url", this.bridge.fragment.serverUrl
				+ "jxt/getJzReverk.jsp");
		intent.putExtra("flag", "housemasterReverk");
		intent.putExtra("title", "查看家长回复");
		this.bridge.fragment.getActivity().startActivity(intent);
		this.bridge.fragment.getActivity().overridePendingTransition(
				android.R.anim.fade_in, android.R.anim.fade_out);
	}
}
