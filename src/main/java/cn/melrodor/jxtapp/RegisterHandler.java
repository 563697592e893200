/*
 * Receives the outcome of a registration request. After closing the progress dialog it maps
 * numeric codes to toasts, some worded by the activity's flag. For code 11 it parses the JSON
 * reply in msg.obj. For pageFlag 2, 3 or 5 it stores the user's details in the activity's
 * preferences, marks the user logged in and opens MainActivity; other pageFlags only get a success
 * toast. Exceptions that escape the switch are printed, and the message still reaches the
 * superclass.
 */
package cn.melrodor.jxtapp;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import org.json.JSONObject;

//注册处理类
class RegisterHandler extends Handler {
	final RegisterActivity activity;
	RegisterHandler(RegisterActivity activity) {
		this.activity = activity;
	}


	@Override
	public void handleMessage(Message msg) {
		try {
			// If progressDialog is null, the exception jumps to the outer catch and the whole
			// switch is skipped.
			activity.progressDialog.cancel();
			switch (msg.what) {
			// The message depends on flag "1", "2" or "3". Any other type shows nothing.
			case 1:
				if ("1".equals(activity.flag)) {
					Toast.makeText(activity, "姓名或者提供给学校的手机号码输入有误，请核对！！", Toast.LENGTH_LONG).show();
				} else if ("2".equals(activity.flag)) {
					Toast.makeText(activity, "姓名或者提供给学校的手机号码输入有误，请核对！！", Toast.LENGTH_LONG).show();
				} else if ("3".equals(activity.flag)) {
					Toast.makeText(activity, "姓名或者提供给学校的手机号码输入有误，请核对！！", Toast.LENGTH_LONG).show();
				}
				break;
			case 2:
				// The wording differs only for flag 2, which points the user to the school instead
				// of the teacher.
				if ("1".equals(activity.flag)) {
					Toast.makeText(activity, "根据您的输入，系统检测到已经有人占用了您的家校通会员身份，请联系老师！！", Toast.LENGTH_LONG).show();
				} else if ("2".equals(activity.flag)) {
					Toast.makeText(activity, "根据您的输入，系统检测到已经有人占用了您的家校通会员身份，请与学校联系！！", Toast.LENGTH_LONG).show();
				} else if ("3".equals(activity.flag)) {
					Toast.makeText(activity, "根据您的输入，系统检测到已经有人占用了您的家校通会员身份，请联系老师！！", Toast.LENGTH_LONG).show();
				}
				break;
			case 3:
				Toast.makeText(activity, "该用户名已被占用，请更换一个！！", Toast.LENGTH_LONG).show();
				break;
			case 6:
				Toast.makeText(activity, "系统检测到您在多个学校中登记资料，请联系当地客服索要老师注册号，谢谢！！", Toast.LENGTH_LONG).show();
				break;
			case 11:
				// Code 11 carries the raw reply text; an empty string counts as failure before any
				// parsing.
				String info=(String) msg.obj;
				if("".equals(info)){
					Toast.makeText(activity, "注册异常，谢谢！！", Toast.LENGTH_LONG).show();
				}else{
					try {
						JSONObject jo=new JSONObject(info);
						// getString throws if any of the six keys is missing; that lands in the
						// catch below and shows the failure toast.
						String uid=jo.getString("uid");
						Log.d(RegisterActivity.logTag, uid);
						String ehao=jo.getString("ehao");
						String phone=jo.getString("phone");
						String username=jo.getString("username");
						String pageFlag=jo.getString("pageFlag");
						String password=jo.getString("password");
						if("2".equals(pageFlag)||"3".equals(pageFlag)||"5".equals(pageFlag)){
							activity.prefsEditor=activity.prefs.edit();
							activity.prefsEditor.putString("UID", uid);
							activity.prefsEditor.putString("EHAO", ehao);
							activity.prefsEditor.putString("USERNAME", username);
							activity.prefsEditor.putString("pageFlag", pageFlag);
							activity.prefsEditor.putString("ISLOGIN", "1");
							activity.prefsEditor.putString("PHONE", phone);
							// The password is saved through md5Hasher.digest, not as received.
							activity.prefsEditor.putString("PASSWORD", activity.md5Hasher.digest(password));
							// commit writes synchronously, so the values are stored before
							// MainActivity starts.
							activity.prefsEditor.commit();
							Toast.makeText(activity, "恭喜您成功注册为数字校园网站会员！！", Toast.LENGTH_LONG).show();
							//跳转到首页
							Intent intent  = new Intent(activity, MainActivity.class);
							// CLEAR_TOP removes any activities above an existing MainActivity, so
							// it comes to the front.
							intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							activity.setResult(Activity.RESULT_OK);
							activity.startActivity(intent);
							activity.finish();
						}else{
							Toast.makeText(activity, "您已成功注册为数字校园网站会员！！", Toast.LENGTH_LONG).show();
						}
					} catch (Exception e) {
						Log.d(RegisterActivity.logTag, e.getMessage());
						Toast.makeText(activity, "注册异常，谢谢！！", Toast.LENGTH_LONG).show();
					}
				}
				break;
			case -6:
				Toast.makeText(activity, "无网络连接，请核实，谢谢！！", Toast.LENGTH_LONG).show();
				break;
			case -5:
				Toast.makeText(activity, "出现未知异常", Toast.LENGTH_LONG).show();
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.handleMessage(msg);
	}
}
