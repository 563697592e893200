/*
 * Handles the cancel choice of the album rename dialog by passing the dialog to
 * CommonUtils.setDialogShowing; no request is sent and no data changes.
 */
package cn.melrodor.jxtapp;

import android.content.DialogInterface;

import cn.melrodor.jxtapp.util.CommonUtils;

class GroupEditCancelListener implements DialogInterface.OnClickListener {
	final ClassPhotoGroupAdapter adapter;

	GroupEditCancelListener(ClassPhotoGroupAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		CommonUtils.setDialogShowing(dialog);
	}
}
