/*
 * Posted after a successful download; closes the progress dialog, then hands the saved package
 * file to UpdateManager for installation.
 */
package cn.melrodor.jxtapp.util;

import java.io.File;

class ApkInstallTask implements Runnable {

	private final File apkFile;
	final UpdateManager owner;

	ApkInstallTask(UpdateManager owner, File file) {
		this.owner = owner;
		this.apkFile = file;
	}

	@Override
	public void run() {
		owner.progressDialog.cancel();
		owner.installApk(apkFile);
	}
}
