/*
 * Dialog button listener with an empty onClick; it stores the activity but never uses it.
 */
package cn.melrodor.jxtapp;

import android.content.DialogInterface;

class SystemSetDismissListener implements DialogInterface.OnClickListener {
	final SystemSetActivity activity;

	SystemSetDismissListener(SystemSetActivity activity) {
		this.activity = activity;
	}

		@Override
		public void onClick(DialogInterface dialog, int which) {

		}
}
