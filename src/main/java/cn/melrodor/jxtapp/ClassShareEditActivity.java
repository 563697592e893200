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
import android.widget.Toast;

import cn.melrodor.jxtapp.util.BaseActivity;
import cn.melrodor.jxtapp.util.CommonUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Edits the name and description of one class-share document. It is started by the list with
 * request code 2 and hands the edited row back in its extras.
 */
@SuppressLint("HandlerLeak")
public class ClassShareEditActivity extends BaseActivity implements
		View.OnClickListener {
	private static final String LOG_TAG = CommonUtils
			.getLogTag(ClassShareEditActivity.class);

	private ActionBar actionBar;
	ProgressDialog progressDialog;
	private Button saveButton;
	EditText titleEdit;
	EditText detailEdit;

	/** 列表传来的整行数据，保存成功后带回 */
	Bundle extras;
	private String pkid = "";
	private String uid = "";
	private String eeePhone = "";
	private SharedPreferences prefs;

	private void initViews() {
		extras = getIntent().getExtras();
		pkid = extras.getString("pkid");

		prefs = getSharedPreferences("client_preferences", MODE_PRIVATE);
		uid = prefs.getString("UID", "");
		eeePhone = prefs.getString("eeePhone", "");

		actionBar = getActionBar();
		if (actionBar != null) {
			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setDisplayShowHomeEnabled(false);
			actionBar.setDisplayShowTitleEnabled(true);
			actionBar.setTitle("修改班级共享");
			actionBar.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.jbshape));
		}

		titleEdit = (EditText) findViewById(R.id.edtTitle);
		titleEdit.setText(Html.fromHtml(extras.getString("filename")).toString());
		detailEdit = (EditText) findViewById(R.id.edtDetail);
		detailEdit.setText(extras.getString("des"));
		saveButton = (Button) findViewById(R.id.btnPublishTjiao);
		saveButton.setOnClickListener(this);

		progressDialog = new ProgressDialog(this);
		progressDialog.setTitle("正在验证");
		progressDialog.setMessage("请稍候...");
		progressDialog.setCancelable(false);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
	}

	@Override
	public void onClick(View v) {
		String filename = titleEdit.getText().toString().trim();
		if ("".equals(filename)) {
			Toast.makeText(this, "文件名称 不能为空", Toast.LENGTH_LONG).show();
			titleEdit.requestFocus();
			return;
		}
		String des = detailEdit.getText().toString().trim();
		if (des.length() >= 50) {
			Toast.makeText(this, "说明文字要少于50字", Toast.LENGTH_LONG).show();
			detailEdit.requestFocus();
			return;
		}

		progressDialog.show();
		Map<String, String> params = new HashMap<String, String>();
		params.put("pkid", pkid);
		params.put("uid", uid);
		params.put("filename", filename);
		params.put("des", des);
		new ClassShareEditThread(this, params, eeePhone
				+ "jxt/editClassShare.jsp").start();
	}

	// 处理请求结果的handler
	Handler handler = new ClassShareEditHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.d(LOG_TAG, "onCreate()...");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.classshareedit);
		initViews();
	}

	@Override
	protected void onDestroy() {
		Log.d(LOG_TAG, "onDestroy()...");
		handler.removeCallbacksAndMessages(null);
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean returnValue = true;
		switch (item.getItemId()) {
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
