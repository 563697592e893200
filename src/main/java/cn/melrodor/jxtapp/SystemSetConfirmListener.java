/*
 * Dialog button that ends the settings screen with RESULT_OK, so the activity that started it can
 * see the confirmation in its result callback.
 */
package cn.melrodor.jxtapp;

import android.app.Activity;
import android.content.DialogInterface;

class SystemSetConfirmListener implements DialogInterface.OnClickListener {
	final SystemSetActivity activity;

	SystemSetConfirmListener(SystemSetActivity activity) {
		this.activity = activity;
	}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			//返回值回到主体Activity中
	    	activity.setResult(Activity.RESULT_OK);
			activity.finish();
		}
}
