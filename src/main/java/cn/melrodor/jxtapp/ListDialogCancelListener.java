/*
 * Cancel button of the delete dialog. It does nothing, so no request is sent and the list stays
 * unchanged.
 */
package cn.melrodor.jxtapp;

import android.content.DialogInterface;

// 取消删除
class ListDialogCancelListener implements DialogInterface.OnClickListener{
	
	final ListItemAdapter owner;
	
	ListDialogCancelListener(ListItemAdapter owner){
		this.owner=owner;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		
	}
	
}
