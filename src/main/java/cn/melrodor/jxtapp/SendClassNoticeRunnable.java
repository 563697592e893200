/*
 * Opens CommonWebActivity on the server's classBjtz.jsp with uid and password in the query and the
 * title 发送班级通知. It is started through the fragment, and the fade is then applied to the activity.
 */
package cn.melrodor.jxtapp;

import android.content.Intent;
import android.net.Uri;

class SendClassNoticeRunnable implements Runnable {

	final JsBridge bridge;

	SendClassNoticeRunnable(JsBridge bridge) {
		this.bridge = bridge;
	}

	public void run() {
		Intent intent = new Intent();
		intent.setClass(this.bridge.fragment.getActivity(),
				CommonWebActivity.class);
		intent.putExtra("url", this.bridge.fragment.serverUrl
				+ "classBjtz.jsp" + "?uid=" + this.bridge.fragment.uid+"&password="+Uri.encode(this.bridge.fragment.password));
		intent.putExtra("title", "发送班级通知");
		this.bridge.fragment.startActivity(intent);
		this.bridge.fragment.getActivity().overridePendingTransition(
				android.R.anim.fade_in, android.R.anim.fade_out);
	}
}
