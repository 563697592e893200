package cn.melrodor.jxtapp;

import android.content.DialogInterface;

/**
 * 对话框取消按钮，不做任何处理
 */
class CancelClickListener2 implements DialogInterface.OnClickListener {
	final MainActivity activity;

	CancelClickListener2(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
	}

}
