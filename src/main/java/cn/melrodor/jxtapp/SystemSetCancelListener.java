/*
 * Dialog button listener whose onClick is empty, so a click does nothing beyond what the dialog
 * itself does.
 */
package cn.melrodor.jxtapp;

import android.content.DialogInterface;

class SystemSetCancelListener implements DialogInterface.OnClickListener {
	final SystemSetActivity activity;

	SystemSetCancelListener(SystemSetActivity activity) {
		this.activity = activity;
	}

		@Override
		public void onClick(DialogInterface dialog, int which) {

		}
}
