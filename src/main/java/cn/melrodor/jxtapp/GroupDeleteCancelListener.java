/*
 * Handles the cancel choice of the album-delete confirmation; its onClick is empty, so nothing is
 * sent and nothing changes.
 */
package cn.melrodor.jxtapp;

import android.content.DialogInterface;

class GroupDeleteCancelListener implements DialogInterface.OnClickListener {
	final ClassPhotoGroupAdapter adapter;

	GroupDeleteCancelListener(ClassPhotoGroupAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {

	}
}
