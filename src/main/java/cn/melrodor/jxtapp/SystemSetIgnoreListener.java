package cn.melrodor.jxtapp;

import android.content.DialogInterface;

class SystemSetIgnoreListener implements DialogInterface.OnClickListener {
	final SystemSetActivity activity;

	SystemSetIgnoreListener(SystemSetActivity activity) {
		this.activity = activity;
	}

		/**
		 * Ignore click has an empty body and changes no state.
		 */
		@Override
		public void onClick(DialogInterface dialog, int which) {
			
		}
}
