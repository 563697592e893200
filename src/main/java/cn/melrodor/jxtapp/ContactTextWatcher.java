/*
 * Watches the contact detail field, keeps a running count against activity.maxLength in the hint
 * text, and removes input once the limit is passed.
 */
package cn.melrodor.jxtapp;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Toast;

class ContactTextWatcher implements TextWatcher {
	final ContactTeacherActivity activity;

	private CharSequence previousText;// 监听前的文本
	private int selectionStart;
	private int selectionEnd;

	ContactTextWatcher(ContactTeacherActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void afterTextChanged(Editable s) {
		selectionStart = activity.detailEdit.getSelectionStart();// 获取光标的位置
		selectionEnd = activity.detailEdit.getSelectionEnd();// 获取光标结束的位置

		// maxLength is kept as a string and must parse as an integer, or this line throws on every
		// edit.
		int limit = Integer.parseInt(activity.maxLength);
		if (previousText.length() > limit) {
			Toast.makeText(activity, "你输入的字数已经超过了限制！", Toast.LENGTH_SHORT)
					.show();
			// Removes the characters from just before the cursor through the selection end.
			// Changing the Editable here makes Android call this watcher again recursively.
			s.delete(selectionStart - 1, selectionEnd);
		} else {
			// Example: with maxLength "50" and 12 characters, the hint reads
			// 50字以内，您已输入12字，还能输入38字.
			int len = s.length();
			activity.hintText.setText(activity.maxLength + "字以内，您已输入" + len
					+ "字，还能输入" + (limit - len) + "字");
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		previousText = s;
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}
}
