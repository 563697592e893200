/*
 * Edits an article. initViews reads the extras and preferences, shows a non-cancelable progress
 * dialog and starts a PublishRequestThread for jxt/getArtical.jsp; save checks the inputs and
 * starts one for jxt/saveArtical.jsp, with handler, a PublishArticalHandler, bound to this
 * activity. The category names start from the extras and are overwritten by onTypeSet and
 * onPublicTypeSet, so save sends whichever category was reported last. onDestroy empties the
 * handler, closes the dialog and cancels a running image download.
 */
package cn.melrodor.jxtapp;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.Toast;

import cn.melrodor.jxtapp.util.BaseActivity;
import cn.melrodor.jxtapp.util.CommonUtils;
import cn.melrodor.jxtapp.util.ImageDownloadTask;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;

/**
 * Writes a new article (extra strFlag only) or edits one of my articles (the list row in the
 * extras, pkid not empty). The article is loaded first; the category page B16 follows and reports
 * the personal and public categories through the JavaScript bridge.
 */
@SuppressLint("HandlerLeak")
public class PublishArticalActivity extends BaseActivity implements JsCallback {
	static final String logTag = CommonUtils.getLogTag(PublishArticalActivity.class);

	private ActionBar actionBar;
	ProgressDialog progressDialog;
	private SharedPreferences prefs;
	/** 服务器地址 */
	String serverUrl = "";
	/** 用户编号 */
	String userId = "";
	/** 列表标识 */
	String flag;
	/** 文章编号，新文章为空 */
	String articleId = "";
	/** 发表文章 / 修改文章 */
	String dialogTitle;
	/** 列表传来的数据，修改成功后带回 */
	Bundle extras;
	/** 公共分类名称 */
	String publicTypeName;
	/** 个人分类名称 */
	String personalTypeName;
	/** 个人分类编号 */
	String personalType = "";
	/** 公共分类编号 */
	String publicType = "";

	EditText titleInput;
	EditText detailInput;

	FragmentManager fragmentManager;
	FragmentTransaction fragmentTransaction;

	/** 正文中网络图片的下载任务 */
	ImageDownloadTask imageDownloadTask;
	/** 本地图片的软引用缓存（CachedImageGetter） */
	Map<String, SoftReference<Drawable>> imageCache = new HashMap<String, SoftReference<Drawable>>();

	Html.ImageGetter fileImageGetter = new FileImageGetter(this);

	Handler handler = new PublishArticalHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.d(logTag, "onCreate()...");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.publishartical);
		initViews();
	}

	private void initViews() {
		Intent intent = getIntent();
		// getExtras must not be null here: a launch without extras would throw on the next line.
		extras = intent.getExtras();
		flag = intent.getStringExtra("strFlag");
		// getString with a default returns "" when pkid is missing, so a new article and an edited
		// one differ only by this value.
		articleId = extras.getString("pkid", "");
		publicTypeName = extras.getString("name");
		personalTypeName = extras.getString("typeName");
		// An empty articleId picks "发表文章" as the title, any other value "修改文章".
		dialogTitle = "".equals(articleId) ? "发表文章" : "修改文章";

		prefs = getSharedPreferences("client_preferences", MODE_PRIVATE);
		userId = prefs.getString("UID", "");
		serverUrl = prefs.getString("eeePhone", "");

		actionBar = getActionBar();
		if (actionBar != null) {
			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setDisplayShowHomeEnabled(false);
			actionBar.setDisplayShowTitleEnabled(true);
			actionBar.setTitle(dialogTitle);
			actionBar.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.jbshape));
		}

		titleInput = (EditText) findViewById(R.id.edtTitle);
		detailInput = (EditText) findViewById(R.id.edtDetail);
		fragmentManager = getFragmentManager();

		progressDialog = new ProgressDialog(this);
		progressDialog.setTitle("正在验证");
		progressDialog.setMessage("请稍候...");
		// Back does not close the dialog while a request runs.
		progressDialog.setCancelable(false);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);

		// 读取文章（新文章pkid为空），回复后再加载分类选择页
		progressDialog.show();
		Map<String, String> params = new HashMap<String, String>();
		params.put("uid", userId);
		params.put("pkid", articleId);
		new PublishRequestThread(this, params, serverUrl + "jxt/getArtical.jsp").start();
	}

	private void save() {
		// The title is trimmed before the empty check and is sent trimmed; the body is trimmed
		// only for the check.
		String title = titleInput.getText().toString().trim();
		if ("".equals(title)) {
			Toast.makeText(this, "文章标题 不能为空", Toast.LENGTH_LONG).show();
			titleInput.requestFocus();
			return;
		}
		if ("".equals(detailInput.getText().toString().trim())) {
			Toast.makeText(this, "文章内容 不能为空", Toast.LENGTH_LONG).show();
			detailInput.requestFocus();
			return;
		}

		progressDialog.show();
		Map<String, String> params = new HashMap<String, String>();
		params.put("uid", userId);
		params.put("pkid", articleId);
		params.put("title", title);
		// The body goes as HTML from Html.toHtml on the editable text, so its spans, such as
		// images, travel as markup rather than plain text.
		params.put("detail", Html.toHtml(detailInput.getText()));
		// Both category ids are "" until the bridge reports a selection.
		params.put("type", personalType);
		params.put("ptype", publicType);
		new PublishRequestThread(this, params, serverUrl + "jxt/saveArtical.jsp").start();
	}

	/**
	 * Not used on this screen.
	 */
	@Override
	public void onRoleSelected(String text) {
	}

	/** 个人分类 */
	@Override
	public void onTypeSet(String groupId, String groupName) {
		// Replaces both id and name; a later call overrides an earlier one.
		personalType = groupId;
		personalTypeName = groupName;
	}

	/** 公共分类 */
	@Override
	public void onPublicTypeSet(String groupId, String groupName) {
		publicType = groupId;
		publicTypeName = groupName;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.publish, menu);
		menu.findItem(R.id.publish).setTitle("保存");
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;
		case R.id.publish:
			save();
			break;
		default:
			return super.onOptionsItemSelected(item);
		}
		return true;
	}

	@Override
	protected void onDestroy() {
		Log.d(logTag, "onDestroy()...");
		handler.removeCallbacksAndMessages(null);
		// A dialog still showing when its activity is destroyed leaks its window, hence the
		// dismiss before super.onDestroy.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		// Only a RUNNING task is cancelled; cancel(true) may interrupt its thread.
		if (imageDownloadTask != null && imageDownloadTask.getStatus() == AsyncTask.Status.RUNNING) {
			imageDownloadTask.cancel(true);
		}
		super.onDestroy();
	}
}
