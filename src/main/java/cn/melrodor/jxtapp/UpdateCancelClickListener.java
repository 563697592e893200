/*
 * Dialog button listener whose onClick does nothing, so the click only lets the dialog close;
 * activity is not used here.
 */
package cn.melrodor.jxtapp;

import android.content.DialogInterface;

/**
 * 对话框取消按钮，不做任何处理
 */
class UpdateCancelClickListener implements DialogInterface.OnClickListener {
	final MainActivity activity;

	UpdateCancelClickListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
	}

}
