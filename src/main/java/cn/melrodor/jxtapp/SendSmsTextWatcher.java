/*
 * Enforces the word limit on the message box. The text is kept before each change, and afterwards
 * the edit is either trimmed, when previousText is longer than wordLimit, or the hint is updated
 * with the typed and remaining counts.
 */
package cn.melrodor.jxtapp;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Toast;

//改变编辑框文字的监听
class SendSmsTextWatcher implements TextWatcher {
	final SendSmsActivity activity;

	SendSmsTextWatcher(SendSmsActivity activity) {
		this.activity = activity;
	}
	
	private CharSequence previousText;//记录改变之前的文字
	   private int selectionStart;//记录所选文字开始的位置
	    private int selectionEnd;//记录所选文字结束的位置
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		
	}
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		previousText=s;//记录改变之前的文字
	}
	@Override
	public void afterTextChanged(Editable s) {
		 //获得输入框所输入文字所在的位置
		 selectionStart=activity.contentInput.getSelectionStart();
		 selectionEnd=activity.contentInput.getSelectionEnd();
		// wordLimit stays null when the limit reply never came (no network, server error): no limit to check.
		if(activity.wordLimit==null){
			return;
		}
		int tot=Integer.parseInt(activity.wordLimit);
		// When over the limit, the characters from just before the cursor to the selection end are
		// deleted; that delete triggers this watcher again.
		if(previousText.length()>tot){
			Toast toast=Toast.makeText(activity, "你输入的字数已经超过了限制！", Toast.LENGTH_SHORT);
			toast.show();
			s.delete(selectionStart-1,selectionEnd);
		}else{
			int len=s.length();
			// With wordLimit "70" and 12 characters typed, the hint shows 12 typed and 58 left.
			activity.hintText.setText(activity.wordLimit+"字以内，您已输入"+len+"字，还能输入"+(tot-len)+"字");
		}
	}
}
