/*
 * Shows the outcome of a password recovery request on the handler's thread, after cancelling the
 * progress dialog.
 */
package cn.melrodor.jxtapp;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

class FindpassHandler extends Handler {

	final FindpassActivity activity;
	
	FindpassHandler(FindpassActivity activity) {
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
			// 0 means the account number or phone did not match, and 2 means no valid phone is on
			// record; both leave the form visible for another try.
			case 0:
				Toast.makeText(activity, "e号或手机号错误", Toast.LENGTH_LONG).show();
				break;
			case 1:
				// On success the form and the submit button are hidden but keep their space, and
				// the display text turns red to tell the user the credentials were sent to their
				// phone.
				activity.displayLayout.setVisibility(View.INVISIBLE);
				activity.submitButton.setVisibility(View.INVISIBLE);
				activity.displayText.setText("您的登录账号和密码已发送到您的手机，请查收！！");
				activity.displayText.setTextColor(activity.getResources()
						.getColor(R.color.red));
				break;
			case 2:
				Toast.makeText(activity, "无对应的手机号码或手机号码是非法的，请核对！！", Toast.LENGTH_LONG).show();
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.handleMessage(msg);
	}
}
