/*
 * Applies the reply to a password change on the handler's thread. Every message first cancels the
 * progress dialog, and then the code picks a toast, a focus move, or saving the new password and
 * closing the screen.
 */
package cn.melrodor.jxtapp;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import cn.melrodor.jxtapp.util.Md5Hasher;

class EditPasswordHandler extends Handler {

	final EditpasswordActivity activity;
	
	EditPasswordHandler(EditpasswordActivity activity) {
		this.activity = activity;
	}
	
	// 处理提交反馈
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
			case 0:
				// Code 0 puts focus back on the old-password field so it can be typed again.
				activity.oldPasswordEdit.requestFocus();
				Toast.makeText(activity, "原密码不正确，请核实！！", Toast.LENGTH_LONG).show();
				break;
			case 1:
				// 新密码加密后存入SharedPreferences
				Md5Hasher md5Hasher = new Md5Hasher();
				// The stored value is the Md5Hasher digest rather than the plain newPassword, and
				// commit writes it synchronously before the activity finishes.
				activity.prefsEditor = activity.preferences.edit();
				activity.prefsEditor.putString("PASSWORD",
						md5Hasher.digest(activity.newPassword));
				activity.prefsEditor.commit();
				activity.finish();
				Toast.makeText(activity, "密码修改成功，下次登录生效，谢谢！！", Toast.LENGTH_LONG).show();
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.handleMessage(msg);
	}
}
