/*
 * A dialog menu of three items; choosing one opens CommonWebActivity on the matching page, with
 * the account in the query and the item's title as the screen title.
 */
package cn.melrodor.jxtapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;

/**
 * 老师的发送菜单：班级通知、家庭作业、在校表现，各自打开对应的网页
 */
public class PublishDialogFragment extends DialogFragment implements DialogInterface.OnClickListener {

	// 菜单项的标题和图标，顺序与pages一致
	String[] categoryTitles = {"发送班级通知", "发送家庭作业", "发送在校表现"};
	int[] categoryIcons = {R.drawable.msgparents, R.drawable.classwords, R.drawable.msgrecord};
	/**
	 * categoryTitles, categoryIcons and pages are indexed by the same which, so they must keep
	 * equal length and order.
	 */
	private final String[] pages = {"classBjtz.jsp", "exercise.jsp", "zxbx.jsp"};

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		return new AlertDialog.Builder(getActivity()).setTitle("发送")
				.setAdapter(new PublishMenuAdapter(this, getActivity()), this).create();
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		SharedPreferences prefs = getActivity().getSharedPreferences("client_preferences", Activity.MODE_PRIVATE);
		Intent intent = new Intent(getActivity(), CommonWebActivity.class);
		// Only the password is percent-encoded, so characters such as & in it stay inside its own
		// parameter; item 1, for example, opens exercise.jsp titled "发送家庭作业".
		intent.putExtra("url", prefs.getString("eeePhone", "") + pages[which] + "?uid="
				+ prefs.getString("UID", "") + "&password=" + Uri.encode(prefs.getString("PASSWORD", "")));
		intent.putExtra("title", categoryTitles[which]);
		startActivity(intent);
	}
}
