package cn.melrodor.jxtapp;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.melrodor.jxtapp.util.BaseActivity;
import cn.melrodor.jxtapp.util.CommonUtils;
import cn.melrodor.jxtapp.util.MultipartUploadTask;
import cn.melrodor.jxtapp.util.UploadCallback;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.download.ImageDownloader.Scheme;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 上传班级相片：先取相册空间，再在网页中选择专辑，选择图片后上传。
 */
@SuppressLint("HandlerLeak")
public class ClassPhotoUploadActivity extends BaseActivity implements
		View.OnClickListener, JsCallback {
	static final String TAG = CommonUtils
			.getLogTag(ClassPhotoUploadActivity.class);
	private ActionBar actionBar;
	private SharedPreferences prefs;
	ProgressDialog progressDialog;
	FragmentManager fragmentManager;
	FragmentTransaction fragmentTransaction;
	TextView amountText, danAmountText;
	private TextView fileText, progressText, infoText, flagText;
	private EditText desEdit;
	private Button selectButton, uploadButton;
	private ImageView photoView;
	private ProgressBar progressBar;
	LinearLayout displayBar;
	private MultipartUploadTask uploadTask;
	DisplayImageOptions displayOptions;

	private String uid = "";
	String serverUrl = "";
	String classId;
	String groupId; // 选中的相册专辑id
	private String groupName = "";

	// 空间（单位M）：总空间、单个图片上限、已使用、未使用
	String totalSpace, maxFileSize, usedSpace, freeSpace;

	String filePath = ""; // 选中的图片路径
	String fileLabel = ""; // 图片名称（大小）
	long fileSize; // 字节
	private Map<String, String> results = new HashMap<String, String>();

	private void initViews() {
		classId = getIntent().getStringExtra("classid");
		groupId = getIntent().getStringExtra("groupid");
		prefs = getSharedPreferences("client_preferences", MODE_PRIVATE);
		uid = prefs.getString("UID", "");
		serverUrl = prefs.getString("eeePhone", "");

		actionBar = getActionBar();
		if (actionBar != null) {
			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setDisplayShowHomeEnabled(false);
			actionBar.setDisplayShowTitleEnabled(true);
			actionBar.setTitle("上传班级相片");
			actionBar.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.jbshape));
		}
		displayOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.loading)
				.showImageOnFail(R.drawable.nopic)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.cacheInMemory(true).cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();

		amountText = (TextView) findViewById(R.id.txtAmount);
		danAmountText = (TextView) findViewById(R.id.txtDanAmount);
		fileText = (TextView) findViewById(R.id.txtFile);
		desEdit = (EditText) findViewById(R.id.edtDes);
		photoView = (ImageView) findViewById(R.id.imgView);
		progressText = (TextView) findViewById(R.id.txtProgress);
		infoText = (TextView) findViewById(R.id.txtInfo);
		flagText = (TextView) findViewById(R.id.txtFlag);
		displayBar = (LinearLayout) findViewById(R.id.displayBar);
		progressBar = (ProgressBar) findViewById(R.id.pBar);
		progressBar.setProgress(0);
		progressText.setText("");
		infoText.setText("");
		selectButton = (Button) findViewById(R.id.btnSelectfile);
		selectButton.setOnClickListener(this);
		uploadButton = (Button) findViewById(R.id.btnUpload);
		uploadButton.setOnClickListener(this);

		fragmentManager = getFragmentManager();

		progressDialog = new ProgressDialog(this);
		progressDialog.setTitle("正在验证");
		progressDialog.setMessage("请稍候...");
		progressDialog.setCancelable(false);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);

		// 请求相册空间，返回后加载选择专辑的网页
		progressDialog.show();
		Map<String, String> params = new HashMap<String, String>();
		params.put("uid", uid);
		params.put("classid", classId);
		new ClassPhotoUploadThread(this, params, serverUrl
				+ "jxt/getClassphotoSize.jsp").start();
	}

	@Override
	public void onRoleSelected(String text) {
	}

	// 网页中选择了相册专辑
	@Override
	public void onTypeSet(String groupId, String groupName) {
		Log.d(TAG, "groupId=" + groupId + ",groupName=" + groupName);
		this.groupId = groupId;
		this.groupName = groupName;
	}

	@Override
	public void onPublicTypeSet(String groupId, String groupName) {
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK && requestCode == 1) {
			Uri uri = data.getData();
			if (uri != null) {
				String fileNamePath = CommonUtils.getFilePath(this, uri);
				if (!"".equals(fileNamePath)) {
					Log.d(TAG, fileNamePath);
					filePath = fileNamePath;
					fileSize = new File(fileNamePath).length();
					fileLabel = CommonUtils.getFileLabel(fileNamePath);
					fileText.setText(fileLabel);
					ImageLoader.getInstance().displayImage(
							Scheme.FILE.wrap(fileNamePath), photoView,
							displayOptions);
				} else {
					Toast.makeText(this, "没有选择图片文件！！", Toast.LENGTH_LONG)
							.show();
				}
			} else {
				Toast.makeText(this, "获取图片失败", Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	public void onClick(View v) {
		if ("0".equals(flagText.getText().toString())) {// 标志为0表示正在上传
			Toast.makeText(this, "正在上传图片，请稍候！！", Toast.LENGTH_LONG).show();
			return;
		}
		if (v.getId() == R.id.btnSelectfile) {
			Intent intent = new Intent(Intent.ACTION_PICK,
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			startActivityForResult(intent, 1);
		} else if (v.getId() == R.id.btnUpload) {
			upload();
		}
	}

	private void upload() {
		if ("".equals(filePath)) {
			Toast.makeText(this, "请先选择要上传的图片！！", Toast.LENGTH_LONG).show();
			return;
		}
		String des = desEdit.getText().toString().trim();
		Log.d(TAG, "upload " + filePath + " to group " + groupId + ","
				+ groupName);
		Map<String, String> params = new HashMap<String, String>();
		params.put("uid", uid);
		params.put("classid", classId);
		params.put("groupid", groupId);
		params.put("des", des);
		Map<String, File> files = new HashMap<String, File>();
		files.put("file", new File(filePath));
		uploadTask = new MultipartUploadTask(progressBar, displayBar,
				progressText, infoText, flagText, "GBK", fileLabel, this,
				results, filePath, uploadCallback);
		uploadTask.execute(serverUrl + "jxt/uploadClassphoto.jsp", params,
				files);// 服务器地址,参数,文件地址
		fileText.setText("");
		desEdit.setText("");
		photoView.setImageDrawable(null);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.d(TAG, "onCreate()...");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.classphotoupload);
		initViews();
	}

	@Override
	protected void onDestroy() {
		Log.d(TAG, "onDestroy()...");
		uiHandler.removeCallbacksAndMessages(null);
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		if (uploadTask != null) {
			if (uploadTask.getStatus() == AsyncTask.Status.RUNNING) {
				Log.d(TAG, "取消异步任务..");
				uploadTask.cancel(true);
			}
			uploadTask.shutdownClient();
		}
		super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;
		default:
			result = super.onOptionsItemSelected(item);
			break;
		}
		return result;
	}

	Handler uiHandler = new ClassPhotoUploadHandler(this);
	// 上传完成的回调
	UploadCallback uploadCallback = new ClassPhotoUploadCallback(this);
}
