/*
 * Turns result codes posted to the bind-phone screen into feedback: it closes the screen's
 * progress dialog first, then shows one toast per known code. Only code 11 also returns RESULT_OK
 * and closes the screen, and unlisted codes just close the dialog.
 */
package cn.melrodor.jxtapp;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

//设置手机号码
class BindPhoneHandler extends Handler {
	final BindPhoneActivity activity;
	BindPhoneHandler(BindPhoneActivity activity) {
		this.activity = activity;
	}


	@Override
	public void handleMessage(Message msg) {
		activity.progressDialog.cancel();
		switch (msg.what) {
		case 1:
			Toast.makeText(activity, "验证码已发送到您的手机，请查收！！", Toast.LENGTH_LONG).show();
			break;
		case 11:
			activity.setResult(Activity.RESULT_OK);
			activity.finish();
			Toast.makeText(activity, "恭喜，您已成功修改手机号码！！", Toast.LENGTH_LONG).show();
			break;
		case 12:
			Toast.makeText(activity, "验证码错误，请核实！！", Toast.LENGTH_LONG).show();
			break;
		case -6:
			Toast.makeText(activity, "无网络连接，请核实，谢谢！！", Toast.LENGTH_LONG).show();
			break;
		case -5:
			Toast.makeText(activity, "出现未知异常", Toast.LENGTH_LONG).show();
			break;
		}
		super.handleMessage(msg);
	}
}
