/*
 * Collects a username and password, checks that neither is empty, and starts a LoginRequestThread
 * for the login page while a non-cancelable progress dialog covers the screen. initViews binds the
 * three buttons, reads the base address and any saved PHONE or EHAO value from client_preferences,
 * and prefills the username field with the saved value. The request thread receives this activity,
 * and a LoginHandler is created with it. onDestroy clears that handler's messages and dismisses
 * the dialog. The register and find-password buttons only open their own screens.
 */
package cn.melrodor.jxtapp;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import cn.melrodor.jxtapp.util.BaseActivity;
import cn.melrodor.jxtapp.util.CommonUtils;
import cn.melrodor.jxtapp.util.Md5Hasher;

import java.util.HashMap;
import java.util.Map;

@SuppressLint("HandlerLeak")
public class LoginActivity extends BaseActivity implements View.OnClickListener {
	static final String TAG = CommonUtils.getLogTag(LoginActivity.class);
	// UI
	private EditText usernameEdit;
	private EditText passwordEdit;
	private Button loginButton;
	private Button registerButton;
	private Button findPassButton;
	// Data
	private ActionBar actionBar;
	ProgressDialog progressDialog;
	SharedPreferences preferences;
	SharedPreferences.Editor editor;
	/**
	 * Appended directly to baseUrl, so the stored base must already end with the path separator.
	 */
	private  String loginPage="login.jsp";
	String uid = "";
	String phone = "";
	String ehao = "";
	String username = "";
	String pageFlag = "";
	String password = "";
	private Md5Hasher encryptor = new Md5Hasher();
	private String savedEhao="";//用户教育号
	private String savedPhone="";//用户保存手机号
	private String baseUrl="";
	
	
	Handler handler = new LoginHandler(this);

	private void initViews() {
		
		actionBar = getActionBar();
		if (actionBar != null) {
			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setDisplayShowHomeEnabled(false);	
			actionBar.setDisplayShowTitleEnabled(true); //使能标题
	        actionBar.setTitle("返回");  //设置标题
	        actionBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.jbshape));
		}		
		
		usernameEdit = (EditText) findViewById(R.id.username);
		passwordEdit = (EditText) findViewById(R.id.password);
		loginButton = (Button) findViewById(R.id.btnLogin);
		registerButton = (Button) findViewById(R.id.btnRegister);
		findPassButton = (Button) findViewById(R.id.btnFindpass);
		loginButton.setOnClickListener(this);
		registerButton.setOnClickListener(this);
		findPassButton.setOnClickListener(this);
		
		preferences = getSharedPreferences(
				"client_preferences", MODE_PRIVATE);
		baseUrl=preferences.getString("eeePhone","");
		savedEhao = preferences.getString("EHAO","");
        savedPhone = preferences.getString("PHONE","");
        
        // A saved phone takes priority over a saved EHAO; with neither, the field stays empty.
        if(! "".equals(savedPhone)){
        	usernameEdit.setText(savedPhone);        	
        }else if (! "".equals(savedEhao)){
        	usernameEdit.setText(savedEhao);
        }

		progressDialog = new ProgressDialog(this);
		progressDialog.setTitle("正在验证");
		progressDialog.setMessage("请稍候...");
		// The user cannot dismiss it with back, so only code closes it; onDestroy does so if it is
		// still showing.
		progressDialog.setCancelable(false);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.btnLogin: {
			// These locals shadow the username and password fields, which this method leaves
			// unchanged.
			String username = usernameEdit.getText().toString().trim();
			String password = passwordEdit.getText().toString().trim();

			if ("".equals(username)) {
				Toast.makeText(this, R.string.noUsername, Toast.LENGTH_LONG)
						.show();
				usernameEdit.requestFocus();
				// break leaves the switch, so no request is sent and the user corrects the focused
				// field.
				break;
			}

			if ("".equals(password)) {
				Toast.makeText(this, R.string.noPassword, Toast.LENGTH_LONG)
						.show();
				passwordEdit.requestFocus();
				break;
			}

			progressDialog.show();

			Map params = new HashMap();
			// The typed text goes under ehao even when it is a phone number, and only the
			// Md5Hasher digest of the password is put in the parameters.
			params.put("ehao", username);
			params.put("password", encryptor.digest(password));
			// The request runs on a new thread rather than the UI thread, so network work does not
			// block it.
			new LoginRequestThread(this, params,baseUrl+loginPage).start();
			break;
		}
		case R.id.btnRegister: {
			// 转到注册窗口
			Intent intent = new Intent(this,RegisterSelectActivity.class);
			startActivity(intent);
			break;
		}
		case R.id.btnFindpass: {
			// 转到找回密码窗口
			Intent intent = new Intent(this, FindpassActivity.class);
			startActivity(intent);
			break;
		}
		default:
			break;
		}
	}
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.d(TAG, "onCreate()...");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
		initViews();
	}

	@Override
	protected void onDestroy() {
		// 清空消息
		handler.removeCallbacksAndMessages(null);
		// 对话框处理
		if (progressDialog != null && progressDialog.isShowing())
			progressDialog.dismiss();

		// Dismissing a still-showing dialog before the window goes avoids leaking it, and removing
		// messages keeps the handler from acting on a destroyed activity.
		super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		switch (item.getItemId()) {
		case android.R.id.home:
			// The action-bar up button simply closes this screen.
			finish();
			break;
		default:
			result = super.onOptionsItemSelected(item);
		}
		return result;
	}

}
