/*
 * Turns ContactTeacherThread's codes into toasts on the handler's thread and cancels the progress
 * dialog before any of them.
 */
package cn.melrodor.jxtapp;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

class ContactTeacherHandler extends Handler {
	final ContactTeacherActivity activity;
	
	ContactTeacherHandler(ContactTeacherActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void handleMessage(Message msg) {
		try {
			activity.progressDialog.cancel();
			switch (msg.what) {
			case -6:
				Toast.makeText(activity, "无网络连接，请核实，谢谢！！", Toast.LENGTH_LONG)
						.show();
				break;
			case -5:
				Toast.makeText(activity, "出现未知异常", Toast.LENGTH_LONG).show();
				break;
			// Only code 1 counts as success and closes the screen; activity.title names what was
			// submitted.
			case 1:
				Toast.makeText(activity, activity.title + "提交成功！！", Toast.LENGTH_LONG).show();
				activity.finish();
				break;
			// Every other code, including 19 for a non-numeric reply, is shown as a failure.
			default:
				Toast.makeText(activity, activity.title + "提交失败！！", Toast.LENGTH_LONG).show();
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.handleMessage(msg);
	}
}
