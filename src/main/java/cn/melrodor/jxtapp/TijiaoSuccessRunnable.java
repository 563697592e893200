/*
 * Shows the page's message as a short toast, then finishes the fragment's activity; the toast
 * stays visible after the activity closes.
 */
package cn.melrodor.jxtapp;

import android.widget.Toast;

class TijiaoSuccessRunnable implements Runnable {

	final JsBridge bridge;
	private final String message;

	TijiaoSuccessRunnable(JsBridge bridge, String message) {
		this.bridge = bridge;
		this.message = message;
	}

	public void run() {

		Toast.makeText(this.bridge.fragment.getActivity(), message, Toast.LENGTH_SHORT)
				.show();
		this.bridge.fragment.getActivity().finish();
	}
}
