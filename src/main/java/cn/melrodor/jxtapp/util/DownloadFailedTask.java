/*
 * Posted when a download fails; closes the progress dialog and shows a long toast with the error
 * message on the owner's context.
 */
package cn.melrodor.jxtapp.util;

import android.widget.Toast;

class DownloadFailedTask implements Runnable {

	final UpdateManager owner;

	DownloadFailedTask(UpdateManager owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		owner.progressDialog.cancel();
		Toast.makeText(owner.context, "下载出现错误！！", Toast.LENGTH_LONG).show();
	}
}
