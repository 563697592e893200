package cn.melrodor.jxtapp;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.melrodor.jxtapp.util.BaseActivity;
import cn.melrodor.jxtapp.util.CommonUtils;
import cn.melrodor.jxtapp.util.MultipartUploadTask;
import cn.melrodor.jxtapp.util.UploadCallback;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Uploads one file to the share space of a class (extra classid). On open it asks the server for
 * the class's share quota.
 */
@SuppressLint("HandlerLeak")
public class ClassShareUploadActivity extends BaseActivity implements
		View.OnClickListener {
	static final String tag = CommonUtils
			.getLogTag(ClassShareUploadActivity.class);

	private ActionBar actionBar;
	ProgressDialog progressDialog;
	private SharedPreferences prefs;
	private String uid = "";
	private String classId = "";
	private String serverUrl = "";

	/** 共享空间的总空间、单个文件限制、已使用空间、剩余空间，单位M */
	String sharedLimit = "";
	String fileLimit = "";
	String usedSpace = "";
	String remainingSpace = "";

	TextView amountText, danAmountText;
	private TextView fileText, progressText, infoText, flagText;
	private EditText desEdit;
	private Button selectButton, uploadButton;
	private ProgressBar progressBar;
	private LinearLayout displayBar;

	private MultipartUploadTask uploadTask;
	private Map<String, String> uploadResult = new HashMap<String, String>();
	private String filePath = "";
	private String fileLabel = "";
	private long fileSize = 0;

	private void initViews() {
		classId = getIntent().getStringExtra("classid");
		prefs = getSharedPreferences("client_preferences", MODE_PRIVATE);
		uid = prefs.getString("UID", "");
		serverUrl = prefs.getString("eeePhone", "");

		actionBar = getActionBar();
		if (actionBar != null) {
			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setDisplayShowHomeEnabled(false);
			actionBar.setDisplayShowTitleEnabled(true);
			actionBar.setTitle("上传班级共享文件");
			actionBar.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.jbshape));
		}

		amountText = (TextView) findViewById(R.id.txtAmount);
		danAmountText = (TextView) findViewById(R.id.txtDanAmount);
		fileText = (TextView) findViewById(R.id.txtFile);
		desEdit = (EditText) findViewById(R.id.edtDes);
		selectButton = (Button) findViewById(R.id.btnSelectfile);
		selectButton.setOnClickListener(this);
		uploadButton = (Button) findViewById(R.id.btnUpload);
		uploadButton.setOnClickListener(this);

		progressText = (TextView) findViewById(R.id.txtProgress);
		infoText = (TextView) findViewById(R.id.txtInfo);
		displayBar = (LinearLayout) findViewById(R.id.displayBar);
		flagText = (TextView) findViewById(R.id.txtFlag);
		progressBar = (ProgressBar) findViewById(R.id.pBar);
		progressBar.setProgress(0);
		progressText.setText("");
		infoText.setText("");

		progressDialog = new ProgressDialog(this);
		progressDialog.setTitle("正在验证");
		progressDialog.setMessage("请稍候...");
		progressDialog.setCancelable(false);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);

		// 查询班级共享空间
		progressDialog.show();
		Map<String, String> params = new HashMap<String, String>();
		params.put("uid", uid);
		params.put("classid", classId);
		new ClassShareUploadThread(this, params, serverUrl
				+ "jxt/getClassShareSize.jsp").start();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 1 && resultCode == RESULT_OK) {
			Uri uri = data.getData();
			if (uri == null) {
				Toast.makeText(this, "获取文件失败", Toast.LENGTH_SHORT).show();
				return;
			}
			String fileNamePath = CommonUtils.getFilePath(this, uri);
			if (!"".equals(fileNamePath)) {
				Log.d(tag, fileNamePath);
				filePath = fileNamePath;
				fileSize = new File(fileNamePath).length();
				fileLabel = CommonUtils.getFileLabel(fileNamePath);
				fileText.setText(fileLabel);
			} else {
				Toast.makeText(this, "没有选择文件！！", Toast.LENGTH_LONG).show();
			}
		}
	}

	@Override
	public void onClick(View v) {
		if ("0".equals(flagText.getText().toString())) {// 标志为0表示正在上传
			Toast.makeText(this, "正在上传文件，请稍候！！", Toast.LENGTH_LONG).show();
			return;
		}
		if (v.getId() == R.id.btnSelectfile) {
			Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.setType("*/*");
			intent.addCategory(Intent.CATEGORY_OPENABLE);
			startActivityForResult(intent, 1);
		} else if (v.getId() == R.id.btnUpload) {
			if ("".equals(filePath)) {
				Toast.makeText(this, "请选择需要上传的文件", Toast.LENGTH_LONG).show();
				return;
			}
			String des = desEdit.getText().toString().trim();
			if (des.length() >= 50) {
				Toast.makeText(this, "说明文字要少于50字", Toast.LENGTH_LONG).show();
				desEdit.requestFocus();
				return;
			}
			Map<String, String> params = new HashMap<String, String>();
			params.put("uid", uid);
			params.put("classid", classId);
			params.put("des", des);
			File file = new File(filePath);
			params.put("filename", file.getName());
			Map<String, File> files = new HashMap<String, File>();
			files.put("file", file);
			uploadTask = new MultipartUploadTask(progressBar, displayBar,
					progressText, infoText, flagText, "GBK", fileLabel, this,
					uploadResult, filePath, uploadCallback);
			uploadTask.execute(serverUrl + "jxt/uploadClassShare.jsp", params,
					files);
		}
	}

	// 处理请求结果的handler
	Handler handler = new ClassShareUploadHandler(this);
	// 上传完成的回调
	UploadCallback uploadCallback = new ClassShareUploadCallback(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.d(tag, "onCreate()...");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.classshareupload);
		initViews();
	}

	@Override
	protected void onDestroy() {
		Log.d(tag, "onDestroy()...");
		handler.removeCallbacksAndMessages(null);
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		if (uploadTask != null) {
			if (uploadTask.getStatus() == AsyncTask.Status.RUNNING) {
				uploadTask.cancel(true);
			}
			uploadTask.shutdownClient();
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
