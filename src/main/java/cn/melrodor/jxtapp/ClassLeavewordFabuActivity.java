/*
 * Posts a new message to a class board. The title, the starting text and the class id come from
 * the intent, and the user id, role flag and server address come from preferences. A stored role
 * of "5" is sent as "2". The publish button trims the text, refuses an empty message and shows a
 * blocking dialog. It then starts a LeavewordPostThread with the fields, action "add", flag
 * "leaveword" and the server address plus "jxt/opInfo.jsp". A WordLimitWatcher is attached to the
 * text box, and the ClassLeavewordFabuHandler is cleared in onDestroy.
 */
package cn.melrodor.jxtapp;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextWatcher;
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

@SuppressLint("HandlerLeak")
public class ClassLeavewordFabuActivity extends BaseActivity implements
		android.view.View.OnClickListener {
	private static final String LOG_TAG = CommonUtils
			.getLogTag(ClassLeavewordFabuActivity.class);

	private ActionBar actionBar;
	ProgressDialog progressDialog;

	private Button publishButton;
	private String classId;
	EditText detailEdit;
	TextView hintText;

	/**
	 * Comes from the intent and is used only as the action-bar title.
	 */
	String title = "";
	private String pageFlag = "";
	/**
	 * The starting text from the intent; onClick reads the box itself, so this field never holds
	 * what is sent.
	 */
	private String detail = "";

	private String uid = "";
	private String eeePhone = "";
	private SharedPreferences prefs;// 大众的设置

	String maxLength = "500";

	private void initViews() {
		Intent intent = this.getIntent();
		title = intent.getStringExtra("title");
		detail = intent.getStringExtra("detail");
		classId = intent.getStringExtra("classid");

		prefs = this.getSharedPreferences("client_preferences", MODE_PRIVATE);
		uid = prefs.getString("UID", "");
		// Read before the role "5" mapping just below, so the mapped value is what onClick sends.
		pageFlag = prefs.getString("pageFlag", ""); // 获取用户身份标识
		// 身份标识为5时按2提交
		if ("5".equals(pageFlag)) {
			pageFlag = "2";
		}
		eeePhone = prefs.getString("eeePhone", ""); // 获取eee地址

		actionBar = getActionBar();
		if (actionBar != null) {
			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setDisplayShowHomeEnabled(false);
			actionBar.setDisplayShowTitleEnabled(true);
			actionBar.setTitle(title);
			actionBar.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.jbshape));
		}

		detailEdit = (EditText) findViewById(R.id.edtDetail);
		// The watcher is attached before the box is filled, so the starting text from the intent
		// also passes through it. The field holding the watcher is initialised when the object is
		// built, before onCreate, so it is not null here.
		detailEdit.addTextChangedListener(watcher);
		hintText = (TextView) findViewById(R.id.txtHint);
		publishButton = (Button) findViewById(R.id.btnPublishTjiao);
		publishButton.setOnClickListener(this);

		progressDialog = new ProgressDialog(this);
		progressDialog.setTitle("正在验证");
		progressDialog.setMessage("请稍候...");
		progressDialog.setCancelable(false);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		// Filled last, after the watcher, hint view and dialog exist.
		detailEdit.setText(this.detail);
	}

	/**
	 * Only the publish button registers this listener, so every click here is a publish request.
	 */
	@Override
	public void onClick(View v) {
		// 发送留言到服务器端
		String detail = detailEdit.getText().toString().trim();
		// The local detail shadows the field. Trimming means text of only spaces counts as empty.
		if ("".equals(detail)) {
			Toast.makeText(this, "留言内容 不能为空", Toast.LENGTH_LONG).show();
			detailEdit.requestFocus();
			return;
		}

		// The dialog cannot be cancelled, so the form stays blocked while the post thread runs.
		progressDialog.show();
		Map<String, Object> mapParams = new HashMap<String, Object>();
		// 提交留言请求
		mapParams.put("uid", uid);
		mapParams.put("classid", classId);
		mapParams.put("detail", detail);
		// The role value sent here is the mapped one, so a stored "5" goes out as "2".
		mapParams.put("pageFlag", pageFlag);
		mapParams.put("action", "add");
		mapParams.put("flag", "leaveword");
		// The URL is the stored server address with "jxt/opInfo.jsp" appended; with no stored
		// address it is just the relative path.
		new LeavewordPostThread(this, mapParams, this.eeePhone
				+ "jxt/opInfo.jsp").start();
	}

	// 处理请求结果的handler
	Handler handler = new ClassLeavewordFabuHandler(this);

	TextWatcher watcher = new WordLimitWatcher(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.d(LOG_TAG, "onCreate()...");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.publishleaveword);
		initViews();
	}

	@Override
	protected void onDestroy() {
		Log.d(LOG_TAG, "onDestroy()...");
		// 注意：清除所有消息，防止内存泄露
		handler.removeCallbacksAndMessages(null);
		// Closing a dialog that is still showing avoids leaking its window when the activity is
		// destroyed.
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
