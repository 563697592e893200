/*
 * Upload completion callback for the class-share screen: on success it posts code 20 to the
 * activity's handler, which shows success and closes the screen.
 */
package cn.melrodor.jxtapp;

import cn.melrodor.jxtapp.util.UploadCallback;

class ClassShareUploadCallback implements UploadCallback {
	
	final ClassShareUploadActivity activity;

	ClassShareUploadCallback(ClassShareUploadActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onSuccess() {
		// 文件上传成功，发送消息
		activity.handler.sendEmptyMessage(20);
	}
}
