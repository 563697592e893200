/*
 * Checks an address before a WebView loads it, in two passes of one instance: started on a worker
 * thread it fetches the status code and posts itself to the view, and the posted second pass
 * decides on the UI thread.
 */
package cn.melrodor.jxtapp;

import android.webkit.WebView;
import android.widget.Toast;

import cn.melrodor.jxtapp.util.CommonUtils;

/**
 * 检测网页地址后再载入：在后台线程取状态码，再回到界面线程。
 * http地址404或无状态时停止载入，有错误页就载入错误页，否则提示网络不稳定；其余载入该地址。
 */
class LinkCheckTask implements Runnable {

	final WebView view;
	final String url;
	final String errorPageUrl;
	private boolean checked;
	private int status;

	LinkCheckTask(WebView view, String url, String errorPageUrl) {
		this.view = view;
		this.url = url;
		this.errorPageUrl = errorPageUrl;
	}

	public void run() {
		if (!checked) {
			// 后台线程：检测地址，结果交回界面线程
			status = CommonUtils.getUrlStatusCode(url);
			checked = true;
			view.post(this);
		} else if (url.startsWith("http://") && (status == 404 || status == -1)) {
			view.stopLoading();
			if (errorPageUrl != null) {
				view.loadUrl(errorPageUrl);
			} else {
				Toast.makeText(view.getContext(), "网络连接不稳定！！", Toast.LENGTH_LONG).show();
			}
		} else {
			view.loadUrl(url);
		}
	}
}
