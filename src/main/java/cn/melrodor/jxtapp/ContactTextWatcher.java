package cn.melrodor.jxtapp;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Toast;

class ContactTextWatcher implements TextWatcher {
	final ContactTeacherActivity activity;

	private CharSequence temp;// 监听前的文本
	private int selectionStart;
	private int selectionEnd;

	ContactTextWatcher(ContactTeacherActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void afterTextChanged(Editable s) {
		selectionStart = activity.detailEdit.getSelectionStart();// 获取光标的位置
		selectionEnd = activity.detailEdit.getSelectionEnd();// 获取光标结束的位置

		int num = Integer.parseInt(activity.maxLength);
		if (temp.length() > num) {
			Toast.makeText(activity, "你输入的字数已经超过了限制！", Toast.LENGTH_SHORT)
					.show();
			s.delete(selectionStart - 1, selectionEnd);
		} else {
			int leng = s.length();
			activity.hintText.setText(activity.maxLength + "字以内，您已输入" + leng
					+ "字，还能输入" + (num - leng) + "字");
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		temp = s;
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}
}
