/*
 * Runs the Alipay PayTask on whatever thread executes this runnable. The returned result string is
 * posted to the activity's handler as message 1 for PayResultHandler.
 */
package cn.melrodor.jxtapp;

import android.os.Message;

import com.alipay.sdk.app.PayTask;

/**
 * 用于进行支付宝支付
 *
 */
class PayRunnable implements Runnable {

	final OnpaySecondActivity activity;
	private final String payInfo;

	PayRunnable(OnpaySecondActivity activity, final String payInfo) {
		this.activity = activity;
		this.payInfo = payInfo;
	}

	@Override
	public void run() {
		PayTask alipay = new PayTask(this.activity);

		String result = alipay.pay(payInfo);
		// 将支付结果交给Handler处理
		Message msg = new Message();
		msg.what = 1;
		msg.obj = result;
		activity.handler.sendMessage(msg);
	}

}
