/*
 * Listens for dialog button clicks and cancels the dialog that was clicked, whichever button index
 * is passed.
 */
package cn.melrodor.jxtapp.util;

import android.content.DialogInterface;

class CancelClickListener implements DialogInterface.OnClickListener {

	public CancelClickListener() {
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}
}
