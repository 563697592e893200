/*
 * Runs on the UI thread and turns the result codes posted by LoginRequestThread into feedback on
 * the login screen. Negative what values map to fixed error toasts. Code 1 carries the server's
 * user JSON, which is copied into the activity's fields. For permitted page flags it is also saved
 * to preferences, and the activity then returns RESULT_OK and finishes.
 */
package cn.melrodor.jxtapp;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import org.json.JSONObject;

/**
 * 用于刷新Login界面的Handler
 */
class LoginHandler extends Handler {

	final LoginActivity activity;

	LoginHandler(LoginActivity activity) {
		this.activity = activity;
	}

	@SuppressWarnings("deprecation")
	@Override
	public void handleMessage(Message msg) {
		try {
			// The progress dialog is dismissed first for every message, so each outcome, success
			// or error, ends the waiting state.
			activity.progressDialog.cancel();
			switch (msg.what) {
			case -2: // 帐号输入有误
				Toast.makeText(activity, "e号或手机号错误", Toast.LENGTH_LONG).show();
				break;
			case -3: // 密码出错
				Toast.makeText(activity, "密码错误", Toast.LENGTH_LONG).show();
				break;
			case -4: // 帐号已停用
				Toast.makeText(activity, "账号已禁用", Toast.LENGTH_LONG).show();
				break;
			case -5: // 未知错误
				Toast.makeText(activity, "登录出现未知异常", Toast.LENGTH_LONG).show();
				break;
			case -6: // 无网络连接
				Toast.makeText(activity, "无网络连接，请核实，谢谢！！", Toast.LENGTH_LONG).show();
				break;
			case 1: // 登录成功，返回用户信息JSON
				String userJson = (String) msg.obj;
				// An empty body is ignored silently and the user stays on the login screen.
				if (!"".equals(userJson)) {
					try {
						JSONObject jo = new JSONObject(userJson);
						activity.uid = jo.getString("uid");
						Log.d(LoginActivity.TAG, activity.uid);
						activity.ehao = jo.getString("ehao");
						activity.phone = jo.getString("phone");
						activity.username = jo.getString("username");
						activity.password = jo.getString("password");
						activity.pageFlag = jo.getString("pageFlag");
						// Only pageFlag values 2, 3 and 5 are accepted. Any other value stores
						// nothing and shows a refusal toast, although the parsed fields are
						// already set on the activity.
						if ("2".equals(activity.pageFlag) || "3".equals(activity.pageFlag) || "5".equals(activity.pageFlag)) {
							activity.editor = activity.preferences.edit();
							activity.editor.putString("UID", activity.uid);
							activity.editor.putString("EHAO", activity.ehao);
							activity.editor.putString("ISLOGIN", "1");
							activity.editor.putString("PHONE", activity.phone);
							activity.editor.putString("USERNAME", activity.username);
							activity.editor.putString("PASSWORD", activity.password);
							activity.editor.putString("pageFlag", activity.pageFlag);
							// commit() writes synchronously, so ISLOGIN and the credentials are
							// stored before the result is delivered to the caller.
							activity.editor.commit();
							Toast.makeText(activity, "登录成功", Toast.LENGTH_LONG).show();
							Intent login_intent = new Intent();
							activity.setResult(activity.RESULT_OK, login_intent);
							activity.finish();
						} else {
							Toast.makeText(activity, "只允许任课老师和家长用户登录本客户端，谢谢！！", Toast.LENGTH_LONG).show();
						}
					} catch (Exception e) {
						Log.d(LoginActivity.TAG, e.getMessage());
						Toast.makeText(activity, "登录异常，谢谢！！", Toast.LENGTH_LONG).show();
					}
				}
				break;
			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.handleMessage(msg);
	}

}
