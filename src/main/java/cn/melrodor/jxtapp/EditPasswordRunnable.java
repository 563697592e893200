/*
 * Opens EditpasswordActivity from the fragment's activity with a fade transition;
 * JsBridge.editPass posts it onto the fragment's handler.
 */
package cn.melrodor.jxtapp;

import android.content.Intent;

class EditPasswordRunnable implements Runnable {

	final JsBridge bridge;

	EditPasswordRunnable(JsBridge bridge) {
		this.bridge = bridge;
	}

	public void run() {
		Intent intent = new Intent();
		intent.setClass(this.bridge.fragment.getActivity(),
				EditpasswordActivity.class);
		this.bridge.fragment.getActivity().startActivity(intent);
		// Called right after startActivity so the fade applies to that launch.
		this.bridge.fragment.getActivity().overridePendingTransition(
				android.R.anim.fade_in, android.R.anim.fade_out);
	}
}
