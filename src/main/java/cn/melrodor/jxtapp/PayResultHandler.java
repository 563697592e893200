/*
 * Handles payment events for OnpaySecondActivity on the UI thread. Message 1 holds the raw result
 * from PayRunnable, and 2 displays a check result. Message 3 comes from RequestThread after it
 * records the payment and leads back to the payment list.
 */
package cn.melrodor.jxtapp;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

/**
 * 用于刷新第二代缴费UI的Handler
 *
 */
class PayResultHandler extends Handler {

	final OnpaySecondActivity activity;

	PayResultHandler(OnpaySecondActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {

		case 1:
			com.alipay.sdk.f.a.b payResult = new	com.alipay.sdk.f.a.b((String) msg.obj);
			// Status 9000 starts RequestThread to post activity.params to onPaySuccess.jsp, which
			// later sends message 3. Status 8000 only shows a pending toast, and any other status
			// is logged and reported as failed.
			String resultStatus = payResult.a;
			if (TextUtils.equals(resultStatus, "9000")) {
				new RequestThread(activity, activity.params, activity.baseUrl + "jxt/onPaySuccess.jsp").start();
			} else if (TextUtils.equals(resultStatus, "8000")) {
				Toast.makeText(activity, "支付结果确认中", Toast.LENGTH_SHORT).show();
			} else {
				Log.d("支付参数参数", "返回值："+resultStatus);
				Toast.makeText(activity, "支付失败", Toast.LENGTH_SHORT).show();
			}
			break;
			
		case 2:
			Toast.makeText(activity, "检查结果为：" + msg.obj, Toast.LENGTH_SHORT).show();
			break;

		case 3: // RequestThread 记录已缴费后回到缴费记录列表
			Intent onpayMainIntent = new Intent(activity, OnpayMainActivity.class);
			// CLEAR_TOP removes the activities above an existing OnpayMainActivity, so the payment
			// screens are not left on the back stack.
			onpayMainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			activity.setResult(activity.RESULT_OK);
			activity.startActivity(onpayMainIntent);
			activity.finish();
			Toast.makeText(activity, "支付成功", Toast.LENGTH_SHORT).show();
			break;
			
		default:
			break;
		}
	}
}
