/*
 * Opens CommonWebActivity on sendZxbx.jsp with the class pkid as classid and the fragment's uid in
 * the query, titled 发送在校表现. Unlike SendClassPerformanceRunnable, it adds no password. A finishFlag
 * of "0" finishes the launching activity after the fade.
 */
package cn.melrodor.jxtapp;

import android.content.Intent;

class SendZxbxRunnable implements Runnable {

	final JsBridge bridge;
	private final String pkid;
	private final String finishFlag;

	SendZxbxRunnable(JsBridge bridge, String pkid, String finishFlag) {
		this.bridge = bridge;
		this.pkid = pkid;
		this.finishFlag = finishFlag;
	}

	public void run() {
		Intent intent = new Intent();
		intent.setClass(this.bridge.fragment.getActivity(),
				CommonWebActivity.class);
		intent.putExtra("title", "发送在校表现");
		intent.putExtra("url", this.bridge.fragment.serverUrl
				+ "sendZxbx.jsp?classid=" + pkid+"&uid="+this.bridge.fragment.uid);
		this.bridge.fragment.getActivity().startActivity(intent);
		this.bridge.fragment.getActivity().overridePendingTransition(
				android.R.anim.fade_in, android.R.anim.fade_out);
		if ("0".equals(finishFlag)) {
			this.bridge.fragment.getActivity().finish();
		}
	}
}
