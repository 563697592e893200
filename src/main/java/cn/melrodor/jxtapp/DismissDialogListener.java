/*
 * Dialog button listener whose one action is passing the clicked dialog to
 * CommonUtils.setDialogShowing, the same call CreateAlbumListener makes before it saves a valid
 * album.
 */
package cn.melrodor.jxtapp;

import android.content.DialogInterface;

import cn.melrodor.jxtapp.util.CommonUtils;

class DismissDialogListener implements DialogInterface.OnClickListener {
	
	final ClassPhotoActivity activity;
	
	DismissDialogListener(ClassPhotoActivity activity) {
		this.activity = activity;
	}
	
	public void onClick(DialogInterface dialog, int which) {
		CommonUtils.setDialogShowing(dialog);
	}

}
