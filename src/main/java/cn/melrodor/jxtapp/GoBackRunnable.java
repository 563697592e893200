/*
 * Goes back one page in the fragment's web view when online and history allows. When offline it
 * shows the no-network page instead, whether or not history exists.
 */
package cn.melrodor.jxtapp;

import android.util.Log;

import cn.melrodor.jxtapp.util.CommonUtils;

class GoBackRunnable implements Runnable {

	final JsBridge bridge;

	GoBackRunnable(JsBridge bridge) {
		this.bridge = bridge;
	}

	public void run() {
		if (CommonUtils.isNetworkConnected(this.bridge.fragment.getActivity())) {  
			if (this.bridge.fragment.webView.canGoBack()) {
				Log.d(FirstFragment.TAG, "开始返回上一页面");
				this.bridge.fragment.webView.goBack();
			}
		} else {  
			this.bridge.fragment.webView.loadUrl(this.bridge.fragment.noNetworkPageUrl);
		}
	}
}
