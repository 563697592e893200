/*
 * Keeps the detail box of the leave-word screen within maxLength. beforeTextChanged saves the text
 * before each edit. afterTextChanged then either deletes the character before the cursor with a
 * toast, or updates the hint with how many characters are typed and how many are left.
 */
package cn.melrodor.jxtapp;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Toast;

class WordLimitWatcher implements TextWatcher {
	
	private int selectionStart;
	private int selectionEnd;
	private CharSequence previousText;
	final ClassLeavewordFabuActivity activity;
	
	WordLimitWatcher(ClassLeavewordFabuActivity activity) {
		this.activity = activity;
	}
	
	public void afterTextChanged(Editable edt) {
		selectionStart = activity.detailEdit.getSelectionStart();
		selectionEnd = activity.detailEdit.getSelectionEnd();
		
		// maxLength is kept as a string and parsed on every edit, so it must hold a decimal
		// integer.
		int limit = Integer.parseInt(activity.maxLength);
		if(this.previousText.length() > limit) {			//删除多余的输入字数
			Toast.makeText(activity, "你输入的字数已经超过了限制！", Toast.LENGTH_SHORT ).show();
			// Removes the character just before the cursor together with any selection, so with
			// the cursor at 201 the character at index 200 goes.
			edt.delete(selectionStart-1, selectionEnd);
		}else{				//显示输入了多少字，还能输入多少。
			int length = edt.length();
			// Example: with maxLength "200" and 150 characters typed, the hint shows 150 typed and
			// 50 left.
			activity.hintText.setText(activity.maxLength + "字以内，您已输入" + length + "字，还能输入" + (limit-length) + "字");
		}
	}
	
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		previousText = s;
	}
	
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		
	}

}
