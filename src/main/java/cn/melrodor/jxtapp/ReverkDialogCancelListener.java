/*
 * Cancel button listener for a dialog owned by ListItemAdapter. It does nothing, so the list is
 * left unchanged.
 */
package cn.melrodor.jxtapp;

import android.content.DialogInterface;

// 取消删除
class ReverkDialogCancelListener implements DialogInterface.OnClickListener{
	final ListItemAdapter owner;
	ReverkDialogCancelListener(ListItemAdapter owner){
		this.owner=owner;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		
	}
}
