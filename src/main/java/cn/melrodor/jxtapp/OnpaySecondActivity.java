/*
 * Shows the order passed in from the previous step and starts payment when the button is pressed.
 * initViews copies the intent extras into fields and into params, and onClick builds the order
 * string from those fields and runs PayRunnable with it on a new thread. handler is a
 * PayResultHandler bound to this activity, and onDestroy empties its queue so nothing queued for
 * it runs after the screen is gone.
 */
package cn.melrodor.jxtapp;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.melrodor.jxtapp.util.BaseActivity;
import cn.melrodor.jxtapp.util.CommonUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 数字校园缴费第二步：显示订单（学校、班级、学生、金额），用支付宝支付。
 * 支付结果由 PayResultHandler 处理；支付成功后用 params 调用 jxt/onPaySuccess.jsp。
 */
@SuppressLint("HandlerLeak")
public class OnpaySecondActivity extends BaseActivity implements View.OnClickListener {
	static final String logTag = CommonUtils.getLogTag(OnpaySecondActivity.class);

	private ActionBar actionBar;
	private Button payButton;
	private SharedPreferences preferences;
	String baseUrl = "";
	// 支付成功后提交的参数：uid, jzPkid, classid, amount
	Map<String, String> params = new HashMap<String, String>();

	private String classid;
	private String jzPkid;
	private String name;
	private String amount;
	private String schoolname;
	private String classname;
	private String agentid;

	Handler handler = new PayResultHandler(this);

	@Override
	public void onClick(View v) {
		// The order string is key="value" pairs joined by &, with values inserted as they are;
		// out_trade_no appends the current milliseconds to jzPkid, so jzPkid "88" at 123456 ms
		// gives "88_123456" and each tap yields a new number.
		String payInfo = "partner=\"" + agentid + "\""
				+ "&out_trade_no=\"" + jzPkid + "_" + System.currentTimeMillis() + "\""
				+ "&subject=\"数字校园缴费\""
				+ "&body=\"" + schoolname + classname + name + "\""
				+ "&total_fee=\"" + amount + "\"";
		Log.d(logTag, payInfo);
		// 支付宝支付必须在非UI线程中进行
		new Thread(new PayRunnable(this, payInfo)).start();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.d(logTag, "onCreate()...");
		super.onCreate(savedInstanceState);

		setContentView(R.layout.onpay_second);

		initViews();
	}

	@Override
	protected void onDestroy() {
		Log.d(logTag, "onDestroy()...");
		// Passing null removes every pending message and runnable of this handler, not one kind.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			this.finish();
			break;
		default:
			return super.onOptionsItemSelected(item);
		}
		return true;
	}

	private void initViews() {
		actionBar = getActionBar();
		if (actionBar != null) {
			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setDisplayShowHomeEnabled(false);
			actionBar.setDisplayShowTitleEnabled(true);
			actionBar.setTitle("确认缴费");
			actionBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.jbshape));
		}

		preferences = getSharedPreferences("client_preferences", MODE_PRIVATE);
		baseUrl = preferences.getString("eeePhone", "");

		Intent intent = getIntent();
		// A missing extra gives null here, which appears as "null" in the order string and as a
		// null value in params.
		classid = intent.getStringExtra("classid");
		jzPkid = intent.getStringExtra("jzPkid");
		name = intent.getStringExtra("name");
		amount = intent.getStringExtra("amount");
		schoolname = intent.getStringExtra("schoolname");
		classname = intent.getStringExtra("classname");
		agentid = intent.getStringExtra("agentid");

		// uid falls back to "" when the UID preference is absent.
		params.put("uid", preferences.getString("UID", ""));
		params.put("jzPkid", jzPkid);
		params.put("classid", classid);
		params.put("amount", amount);

		((TextView) findViewById(R.id.txtPaySchool)).setText("学校：" + schoolname);
		((TextView) findViewById(R.id.txtPayClass)).setText("班级：" + classname);
		((TextView) findViewById(R.id.txtPayName)).setText("学生姓名：" + name);
		((TextView) findViewById(R.id.txtPayAmount)).setText("缴费金额：" + amount + "元");

		payButton = (Button) findViewById(R.id.btnPay);
		payButton.setOnClickListener(this);
	}
}
