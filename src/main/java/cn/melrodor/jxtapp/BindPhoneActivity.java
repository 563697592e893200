/*
 * Lets the user replace the phone number bound to their account. The screen reads the base server
 * URL, the user id and the current phone from "client_preferences". The get-code button checks the
 * typed number and posts it to the send-code path. The bind button checks the new number and the
 * code, then posts the phone, the user id and the code to the bind path. Each request runs on a
 * BindPhoneRequestThread given this activity and baseUrl plus a relative path, behind a
 * non-cancelable progress dialog. onDestroy drops queued handler messages and closes the dialog.
 */
package cn.melrodor.jxtapp;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.melrodor.jxtapp.util.BaseActivity;
import cn.melrodor.jxtapp.util.CommonUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * @ClassName: BindPhoneActivity
 * @Description: 修改绑定手机界面
 */
@SuppressLint("HandlerLeak")
public class BindPhoneActivity extends BaseActivity implements
		View.OnClickListener {
	private static final String LOG_TAG = CommonUtils
			.getLogTag(BindPhoneActivity.class);

	private SharedPreferences prefs;// 大众的设置

	// 请求相关Url
	private String oldPhone = ""; // 老手机号，用于和输入的新手机号做比较，如果相同，则提示不能相同
	private String sendCodeUrl = "jxt/sendQitaYanzheng.jsp"; // 发送验证码url
	private String bindPhoneUrl = "jxt/bindPhone.jsp"; // 修改绑定手机url
	private String baseUrl = ""; // 基本url，eee地址
	/**
	 * Together with codeRequestCount, this caps code requests per activity instance. Clicks 1 to 3
	 * may proceed, and from the 4th on the count exceeds 3 and only a toast appears. Nothing shown
	 * resets the count.
	 */
	private int maxCodeRequests = 3; // 最多只能3次发送验证码请求
	private int codeRequestCount = 0; // 发送验证码请求计数器

	private String uid = ""; // uid用来传递修改绑定手机

	private ActionBar actionBar;// 定义actionBar对象

	ProgressDialog progressDialog;

	private TextView phoneText;
	private EditText phoneEdit, codeEdit;
	private Button getCodeButton, bindButton;

	/**
	 * 初始化界面控件
	 */
	private void initViews() {
		prefs = this.getSharedPreferences("client_preferences", MODE_PRIVATE);
		baseUrl = prefs.getString("eeePhone", "");
		uid = prefs.getString("UID", "");
		oldPhone = prefs.getString("PHONE", "");

		actionBar = this.getActionBar();
		if (actionBar != null) {
			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setDisplayShowHomeEnabled(false);
			actionBar.setDisplayShowTitleEnabled(true);
			actionBar.setTitle("返回");
			actionBar.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.jbshape));
		}

		// Shared by both requests. Because it cannot be cancelled, the user cannot touch the form
		// while a request thread runs.
		progressDialog = new ProgressDialog(this);
		progressDialog.setTitle("正在验证");
		progressDialog.setMessage("请稍候...");
		progressDialog.setCancelable(false);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);

		phoneText = (TextView) this.findViewById(R.id.txtPhone);
		phoneText.setText("您当前的手机号码：" + oldPhone);
		phoneEdit = (EditText) this.findViewById(R.id.edtNewPhone);
		codeEdit = (EditText) this.findViewById(R.id.edtYanzheng);
		getCodeButton = (Button) this.findViewById(R.id.btnGetYanzheng);
		bindButton = (Button) this.findViewById(R.id.btnBindPhone);

		bindButton.setOnClickListener(this);
		getCodeButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnGetYanzheng:
			// 获取验证码事件
			String phone = phoneEdit.getText().toString().trim();
			Log.d(LOG_TAG, "手机号=" + phone);
			// The count rises before the phone is validated, so clicks with an empty or malformed
			// number also use up one of the three allowed requests.
			this.codeRequestCount++;
			if (this.codeRequestCount > maxCodeRequests) {
				Toast.makeText(this, "请不要频繁提交获取验证码，谢谢！！", Toast.LENGTH_LONG)
						.show();
				return;
			}
			if ("".equals(phone)) {
				Toast.makeText(this, "手机号不能为空", Toast.LENGTH_LONG).show();
				phoneEdit.requestFocus();
				return;
			} else if (!CommonUtils.isValidPhoneNumber(phone)) {
				Toast.makeText(this, "手机号不合格！！", Toast.LENGTH_LONG).show();
				phoneEdit.requestFocus();
				return;
			}
			// Shown before the thread starts so the screen is blocked from the moment the request
			// is sent.
			this.progressDialog.show();
			Map<String, Object> mapXinxi = new HashMap<String, Object>();
			mapXinxi.put("phone", phone);
			// The full URL is the stored base address with the relative path appended; only the
			// "phone" entry is sent for a code request.
			new BindPhoneRequestThread(this, mapXinxi,
					baseUrl + this.sendCodeUrl).start();
			break;
		case R.id.btnBindPhone:
			// 修改绑定手机号
			String newPhone = phoneEdit.getText().toString().trim();
			if ("".equals(newPhone)) {
				Toast.makeText(this, "手机号不能为空", Toast.LENGTH_LONG).show();
				phoneEdit.requestFocus();
				return;
			} else if (!CommonUtils.isValidPhoneNumber(newPhone)) {
				Toast.makeText(this, "手机号不合格！！", Toast.LENGTH_LONG).show();
				phoneEdit.requestFocus();
				return;
			} else if(!"".equals(this.oldPhone) && this.oldPhone.equals(newPhone)){
				Toast.makeText(this, "新手机号不能和旧手机号相同", Toast.LENGTH_LONG).show();
				phoneEdit.requestFocus();
				return;
			}
			// The code is checked only after all phone checks pass, so focus goes to the first
			// field that fails.
			String yanzhengma = this.codeEdit.getText().toString().trim();
			if ("".equals(yanzhengma)) {
				Toast.makeText(this, "验证码不能为空", Toast.LENGTH_LONG).show();
				codeEdit.requestFocus();
				return;
			}
			this.progressDialog.show();
			Map<String, Object> mapParams = new HashMap<String, Object>();
			mapParams.put("phone", newPhone);
			// The user id comes from preferences read in initViews; it is sent as is, even if
			// empty.
			mapParams.put("uid", uid);
			mapParams.put("yanzheng", yanzhengma);
			new BindPhoneRequestThread(this, mapParams, baseUrl
					+ this.bindPhoneUrl).start();
			break;
		}
	}

	// 处理请求结果的handler
	Handler handler = new BindPhoneHandler(this);

	// 生命周期方法
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.d(LOG_TAG, "onCreate()...");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bindphone);
		// 初始化界面控件
		initViews();
	}

	@Override
	protected void onDestroy() {
		Log.d(LOG_TAG, "onDestroy()...");
		// Passing null removes every pending callback and message, so no result queued for this
		// screen is handled after it is gone.
		handler.removeCallbacksAndMessages(null);
		// A dialog still showing on a destroyed activity would leak its window, so it is closed
		// first.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		// 调用父类的onDestroy()
		super.onDestroy();
	}

	// 标题栏中菜单响应事件
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean returnValue = true;
		// The action-bar up button just finishes this screen; other items fall through to the base
		// class.
		switch (item.getItemId()) {
		// 返回动作
		case android.R.id.home:
			this.finish();
			break;
		default:
			returnValue = super.onOptionsItemSelected(item);
			break;
		}
		return returnValue;
	}
}
