package cn.melrodor.jxtapp;

import android.content.DialogInterface;

class SystemSetDismissListener implements DialogInterface.OnClickListener {
	final SystemSetActivity activity;

	SystemSetDismissListener(SystemSetActivity a) {
		activity = a;
	}

		/**
		 * Click body is empty, so nothing happens here on dismiss.
		 */
		@Override
		public void onClick(DialogInterface dialog, int which) {

		}
}
