/*
 * Handles the results of OnpayFirstRequestThread, which checks the student and parent details
 * before payment. Codes 1 to 4 show toasts for wrong input, an already-paid period, an unsupported
 * school and an unset amount, while -5 and -6 show error toasts. Code 19 carries the server JSON,
 * whose fields are repackaged into extras that open OnpaySecondActivity with a fade transition.
 */
package cn.melrodor.jxtapp;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import org.json.JSONObject;

/**
 * 用于刷新Onpay界面的Handler
 */
class OnpayFirstHandler extends Handler {

	final OnpayFirstActivity activity;

	OnpayFirstHandler(OnpayFirstActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		try {
			// The progress dialog is cancelled before any branch, so every result ends the wait.
			activity.progressDialog.cancel();
			switch (msg.what) {
			case 1:
				Toast.makeText(activity, "学生姓名或者家长手机号码输入有误，请核对！！", Toast.LENGTH_LONG).show();
				break;
			case 2:
				Toast.makeText(activity, "本期您已经成功缴费，无需重复缴费，谢谢！！", Toast.LENGTH_LONG).show();
				break;
			case 3:
				Toast.makeText(activity, "学校暂不支持网上支付数字校园缴费，谢谢！！", Toast.LENGTH_LONG).show();
				break;
			case 4:
				Toast.makeText(activity, "学校暂未设置数字校园网上支付缴费金额，谢谢！！", Toast.LENGTH_LONG).show();
				break;
			case -5:
				Toast.makeText(activity, "出现未知异常", Toast.LENGTH_LONG).show();
				break;
			case -6:
				Toast.makeText(activity, "无网络连接，请核实，谢谢！！", Toast.LENGTH_LONG).show();
				break;
			case 19:
				String result = (String) msg.obj;
				Log.d(OnpayFirstActivity.logTag, result);
				try {
					// A missing key makes getString throw, so nothing opens. All nine keys must be
					// present in the reply.
					JSONObject jo = new JSONObject(result);
					String schoolid = jo.getString("schoolid");
					String classid = jo.getString("classid");
					String jzPkid = jo.getString("jzPkid");
					String jzname = jo.getString("name");
					String parentphone = jo.getString("phone");
					String price = jo.getString("amount");
					String agentId = jo.getString("agentid");
					String schoolname = jo.getString("schoolname");
					String classname = jo.getString("classname");
					Intent intent = new Intent();
					intent.setClass(activity, OnpaySecondActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("schoolid", schoolid);
					bundle.putString("classid", classid);
					bundle.putString("jzPkid", jzPkid);
					bundle.putString("name", jzname);
					bundle.putString("phone", parentphone);
					bundle.putString("amount", price);
					bundle.putString("schoolname", schoolname);
					bundle.putString("classname", classname);
					bundle.putString("agentid", agentId);
					intent.putExtras(bundle);
					// This activity is not finished, so going back returns to the check form.
					activity.startActivity(intent);
					activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
				} catch (Exception e) {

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
