package cn.melrodor.jxtapp;

import android.widget.Toast;

class TijiaoSuccessRunnable implements Runnable {

	final JsBridge bridge;
	private final String str;

	TijiaoSuccessRunnable(JsBridge bridge, String str) {
		this.bridge = bridge;
		this.str = str;
	}

	public void run() {

		Toast.makeText(this.bridge.fragment.getActivity(), str, Toast.LENGTH_SHORT)
				.show();
		this.bridge.fragment.getActivity().finish();
	}
}
