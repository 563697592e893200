/*
 * Opens ClassPhotoDetailActivity with the page-supplied pic value as its pic extra and a fade
 * transition. JsBridge.lookupPhoto posts it to show a class album photo.
 */
package cn.melrodor.jxtapp;

import android.content.Intent;

class ShowPhotoRunnable implements Runnable {

	final JsBridge bridge;
	private final String pic;

	ShowPhotoRunnable(JsBridge bridge, String pic) {
		this.bridge = bridge;
		this.pic = pic;
	}

	public void run() {
		Intent intent = new Intent();
		intent.setClass(this.bridge.fragment.getActivity(), ClassPhotoDetailActivity.class);
		intent.putExtra("pic", this.pic);
		this.bridge.fragment.getActivity().startActivity(intent);
		this.bridge.fragment.getActivity().overridePendingTransition(
				android.R.anim.fade_in, android.R.anim.fade_out);
	}
}
