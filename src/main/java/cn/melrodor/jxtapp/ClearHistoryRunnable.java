/*
 * Clears the fragment web view's back history; JsBridge posts it onto the fragment's handler.
 */
package cn.melrodor.jxtapp;

class ClearHistoryRunnable implements Runnable {

	final JsBridge bridge;

	ClearHistoryRunnable(JsBridge bridge) {
		this.bridge = bridge;
	}

	public void run() {
		this.bridge.fragment.webView.clearHistory();
	}
}
