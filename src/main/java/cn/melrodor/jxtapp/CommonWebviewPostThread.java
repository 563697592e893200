/*
 * Posts form parameters from CommonWebviewDialog on a background thread without reading the reply.
 */
package cn.melrodor.jxtapp;

import java.util.Map;

import cn.melrodor.jxtapp.util.HttpUtil;

class CommonWebviewPostThread extends Thread {
	Map params;
	String url;
	final CommonWebviewDialog dialog;
	// 对话框随即关闭，失败时由相片界面提示
	final ClassPhotoGroupDetailActivity activity;
	
	public CommonWebviewPostThread(CommonWebviewDialog dialog, Map params, String url) {
		this.dialog = dialog;
		// The dialog must belong to a ClassPhotoGroupDetailActivity, or this cast throws when the
		// thread is constructed.
		this.activity = (ClassPhotoGroupDetailActivity) dialog.getActivity();
		this.params = params;
		this.url = url;
	}

	@Override
	public void run() {
		try {
			HttpUtil.post(url, params, "GBK");
		} catch (Exception e) {
			// Only an exception is reported, as code 1 on that activity's uiHandler.
			activity.uiHandler.sendEmptyMessage(1);
		}
	}
}
