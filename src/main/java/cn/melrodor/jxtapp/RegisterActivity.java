/*
 * Collects registration details for a student, teacher or parent account and sends them to the
 * server's register.jsp. The account kind comes from the "flag" string extra. onCreate builds the
 * views: initViews reads the flag, loads the server prefix from the client_preferences store and
 * relabels the form for that role. A click on the submit button runs onClick, which checks the
 * fields in a fixed order, shows a blocking progress dialog and starts a RegisterRequestThread
 * with the collected parameters and the full URL. onDestroy clears the handler's queue and
 * dismisses the dialog if it is still showing.
 */
package cn.melrodor.jxtapp;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.melrodor.jxtapp.util.BaseActivity;
import cn.melrodor.jxtapp.util.CommonUtils;
import cn.melrodor.jxtapp.util.Md5Hasher;

import java.util.HashMap;
import java.util.Map;

@SuppressLint("HandlerLeak")
public class RegisterActivity extends BaseActivity implements View.OnClickListener
{
	static final String logTag = CommonUtils.getLogTag(RegisterActivity.class);
	
	/** 首选项 */
	SharedPreferences prefs;
	SharedPreferences.Editor prefsEditor;
	/** 用户名输入框 */
	private EditText usernameInput, passwordInput, confirmPasswordInput, nameInput, phoneInput;
	/** 提交按钮 */
	private Button submitButton;
	/** 显示文字 */
	private TextView titleText, nameLabel, phoneLabel;
	/** 导航条 */
	private ActionBar actionBar;
	/** 进度条 */
	ProgressDialog progressDialog;
	Md5Hasher md5Hasher = new Md5Hasher();
	/**
	 * Appended directly to serverUrl with no separator, so a stored prefix ending in a slash
	 * yields prefix/register.jsp, while one without a slash runs the two names together.
	 */
	private String registerPath = "register.jsp";
	/** 存储服务器地址 */
	private String serverUrl = "";
	/** 存储flag */
	String flag = "";
	
	/**
	 * Created during construction, before onCreate runs; onDestroy removes every callback and
	 * message still queued on it.
	 */
	Handler handler = new RegisterHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		Log.d(logTag, "onCreate()...");
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register);
		
		// 初始化视图
		initViews();
	}
	
	private void initViews()
	{
		// Null if the launching intent carries no flag; then none of the role branches below runs
		// and the layout's own texts and hints stay.
		flag = this.getIntent().getStringExtra("flag");

		// 导航条
		actionBar = getActionBar();
		
		// getActionBar returns null when the theme has no action bar, hence the guard around all
		// the bar settings.
		if (actionBar != null)
		{
			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setDisplayShowHomeEnabled(false);
			actionBar.setDisplayShowTitleEnabled(true);
			actionBar.setTitle("返回");
			actionBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.jbshape));
		}
		
		// 进度条
		progressDialog = new ProgressDialog(this);
		progressDialog.setTitle("正在验证");
		progressDialog.setMessage("请稍候...");
		// Not cancelable, so the user cannot dismiss it with Back while the request runs; it stays
		// until code dismisses it.
		progressDialog.setCancelable(false);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);

		phoneInput = (EditText) findViewById(R.id.edtPhone);
		nameInput = (EditText) findViewById(R.id.edtName);
		usernameInput = (EditText) findViewById(R.id.edtUsername);
		passwordInput = (EditText) findViewById(R.id.edtregPass);
		confirmPasswordInput = (EditText) findViewById(R.id.edtregPass1);
		titleText = (TextView) findViewById(R.id.txtTitle);
		nameLabel = (TextView) findViewById(R.id.txtName);
		phoneLabel = (TextView) findViewById(R.id.txtPhone);
		submitButton = (Button) findViewById(R.id.btnRegTijiao);
		submitButton.setOnClickListener(this);
		
		// 首选项
		prefs = getSharedPreferences("client_preferences", MODE_PRIVATE);

		// 服务器地址
		serverUrl = prefs.getString("eeePhone", "");
		
		// Flag 1 is student, 2 teacher and 3 parent, the values RegisterSelectActivity puts in the
		// intent; only the parent form asks for the child's name in the name field.
		if ("1".equals(flag))
		{
			titleText.setText(Html.fromHtml("填写<font color='#ff0000'>学生</font>注册信息"));
			nameLabel.setText("姓名：");
			phoneLabel.setText("手机号码：");
			nameInput.setHint("请输入学生的真实姓名");
			phoneInput.setHint("接收老师发送短信的手机号码");
		}
		else if ("2".equals(flag))
		{
			titleText.setText(Html.fromHtml("填写<font color='#ff0000'>老师</font>注册信息"));
			nameLabel.setText("姓名：");
			phoneLabel.setText("手机号码：");
			nameInput.setHint("请输入您的真实姓名");
			phoneInput.setHint("接收学校发送短信的手机号码");
		}
		else if ("3".equals(flag))
		{
			titleText.setText(Html.fromHtml("填写<font color='#ff0000'>家长</font>注册信息"));
			nameLabel.setText("学生姓名：");
			phoneLabel.setText("手机号码：");
			nameInput.setHint("请输入子女的真实姓名");
			phoneInput.setHint("接收老师发送短信的手机号码");
		}
	}

	/**
	 * Checks run in this order: name, phone empty, phone format, password, confirmation, equality,
	 * then length. The first failure shows a toast, focuses the field concerned and returns
	 * without sending anything.
	 */
	@Override
	public void onClick(View v)
	{
		// 判断姓名是否为空
		String name = nameInput.getText().toString().trim();
		if ("".equals(name))
		{
			Toast.makeText(this, "姓名 不能为空", Toast.LENGTH_LONG).show();
			nameInput.requestFocus();
			return;
		}

		// 判断手机号码是否为空
		String phone = phoneInput.getText().toString().trim();
		if ("".equals(phone))
		{
			Toast.makeText(this, "手机号不能为空", Toast.LENGTH_LONG).show();
			phoneInput.requestFocus();
			return;
		}
		
		// 校验手机号格式
		if (!CommonUtils.isValidPhoneNumber(phone))
		{
			Toast.makeText(this, "手机号不合格！！", Toast.LENGTH_LONG).show();
			phoneInput.requestFocus();
			return;
		}
		
		// 用户名由手机号生成
		usernameInput.setText(phone + "#@!");
		
		// 判断密码是否为空
		String username = phone + "#@!";
		String password = passwordInput.getText().toString().trim();
		if ("".equals(password))
		{
			Toast.makeText(this, "密码不能为空", Toast.LENGTH_LONG).show();
			passwordInput.requestFocus();
			return;
		}

		String confirmPassword = confirmPasswordInput.getText().toString().trim();
		if ("".equals(confirmPassword))
		{
			Toast.makeText(this, "确认密码不能为空", Toast.LENGTH_LONG).show();
			confirmPasswordInput.requestFocus();
			return;
		}

		// 密码和确认密码要一样
		if (!password.equals(confirmPassword))
		{
			Toast.makeText(this, "密码和确认密码必须相同", Toast.LENGTH_LONG).show();
			passwordInput.requestFocus();
			return;
		}

		// Measured after trimming, so ' 12345 ' becomes '12345', length 5, and is rejected.
		if (password.length() < 6)
		{
			Toast.makeText(this, "密码长度至少6个字符！！", Toast.LENGTH_LONG).show();
			passwordInput.requestFocus();
			return;
		}

		// Shown only after every check passes, so a rejected form never leaves the dialog up.
		progressDialog.show();

		// 注册
		Map<String, String> params = new HashMap<String, String>();
		params.put("username", username);
		params.put("name", name);
		params.put("phone", phone);
		params.put("password", password);
		params.put("flag", flag);

		// serverUrl defaults to an empty string when the preference is unset, in which case the
		// URL is just register.jsp.
		new RegisterRequestThread(this, params, serverUrl+registerPath).start(); 
	}

	@Override
	protected void onDestroy()
	{
		Log.d(logTag, "onDestroy()...");
		
		// Passing null removes all pending callbacks and messages, so nothing still queued on this
		// handler runs against a destroyed activity.
		handler.removeCallbacksAndMessages(null);
		
		// Dismissing before super.onDestroy keeps the dialog's window from outliving the activity.
		if (progressDialog != null && progressDialog.isShowing())
			progressDialog.dismiss();
		
		super.onDestroy();
	}

	/**
	 * 导航条事件和OptionMenu事件
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch (item.getItemId())
		{
		// The up arrow enabled in initViews simply closes this screen, returning to whatever
		// launched it.
		case android.R.id.home:
			finish();
			return true;
		}
		return (super.onOptionsItemSelected(item));
	}
}
