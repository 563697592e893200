/*
 * Shows the user's avatar and lets the user pick a new image from the gallery and upload it while
 * showing progress. initViews sets up the action bar, image options and progress views, then
 * starts a thread that asks getPic.jsp for the picture of the uid passed in the intent. Tapping
 * the select button opens the gallery unless flagText reads "0". onActivityResult resolves the
 * chosen file, shows it, and starts a MultipartUploadTask that is given the progress views and
 * flagText. onDestroy clears the handler and cancels and shuts down any upload task.
 */
package cn.melrodor.jxtapp;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.content.Context;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.melrodor.jxtapp.util.BaseActivity;
import cn.melrodor.jxtapp.util.CommonUtils;
import cn.melrodor.jxtapp.util.Marker;
import cn.melrodor.jxtapp.util.MultipartUploadTask;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.download.ImageDownloader.Scheme;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;

@SuppressLint("HandlerLeak")
public class EditPicActivity extends BaseActivity implements View.OnClickListener {
	private static final String LOG_TAG = CommonUtils
			.getLogTag(EditPicActivity.class);
	private ActionBar actionBar;
	private ProgressBar progressBar;
	private LinearLayout displayBar;
	private TextView progressText, infoText, flagText;
	private SharedPreferences prefs;
	private MultipartUploadTask uploadTask;
	DisplayImageOptions displayOptions;
	private Button selectButton;
	private String uid = "";
	/**
	 * This map is separate from the local maps of the same name; it is the one passed to the
	 * MultipartUploadTask constructor, while the map for each request goes to execute.
	 */
	private Map<String, String> params = new HashMap<String, String>();
	/**
	 * A path relative to the server base URL stored in preferences.
	 */
	private String picPath = "jxt/getPic.jsp";
	ImageView avatarView;
	/**
	 * Keyed by local file path; showImage checks it before falling back to the image loader.
	 */
	private HashMap<String, SoftReference<Bitmap>> bitmapCache = new HashMap<String, SoftReference<Bitmap>>();

	private void initViews() {
		// The uid comes from the intent extra rather than from preferences, and is null if the
		// extra is missing.
		uid = getIntent().getStringExtra("uid");
		avatarView = (ImageView) findViewById(R.id.imgView);
		prefs = getSharedPreferences("client_preferences", Context.MODE_PRIVATE);
		actionBar = getActionBar();
		if (actionBar != null) {
			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setDisplayShowHomeEnabled(false);
			actionBar.setDisplayShowTitleEnabled(true);
			actionBar.setTitle("设置我的头像");
			actionBar.setBackgroundDrawable(this.getResources().getDrawable(
					R.drawable.jbshape));
		}
		// 异步加载图片
		displayOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.loading)
				.showImageOnFail(R.drawable.nopic)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.cacheInMemory(true).cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		progressText = (TextView) findViewById(R.id.txtProgress);
		infoText = (TextView) findViewById(R.id.txtInfo);
		displayBar = (LinearLayout) findViewById(R.id.displayBar);
		flagText = (TextView) findViewById(R.id.txtFlag);
		progressBar = (ProgressBar) findViewById(R.id.pBar);
		// The bar and texts start empty.
		progressBar.setProgress(0);
		progressText.setText("");
		infoText.setText("");
		selectButton = (Button) findViewById(R.id.btnSelectfile);
		selectButton.setOnClickListener(this);
		// The URL is the stored base plus picPath, and the request map here is local, so the
		// params field is left untouched.
		String strUrl = prefs.getString("eeePhone", "") + picPath;
		Log.d(LOG_TAG, "strUrl=" + strUrl + ",uid=" + uid);
		Map<String, String> params = new HashMap<String, String>();
		params.put("uid", uid);
		EditPicThread picThread = new EditPicThread(this, params, strUrl);
		picThread.start();
	}

	@SuppressWarnings("deprecation")
	private void showImage(String picPath) {
		// 先从软引用缓存中取
		if (bitmapCache.containsKey(picPath)) {
			// A SoftReference may have been cleared by the garbage collector, in which case get()
			// returns null and setImageBitmap(null) leaves the view empty.
			SoftReference<Bitmap> reference = bitmapCache.get(picPath);
			Bitmap bitmap = reference.get();
			Log.d(LOG_TAG, "图片在软引用中存在");
			avatarView.setImageBitmap(bitmap);
		} else {// 其次软引用缓存中取不到 从本地系统中取
			// Otherwise the path is wrapped as a file URI for Universal Image Loader, which shows
			// the loading drawable first, then the decoded file, or nopic on failure.
			String fileUri = Scheme.FILE.wrap(picPath);
			ImageLoader.getInstance().displayImage(fileUri, avatarView,
					displayOptions);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request code 1, the gallery pick started in onClick, is handled; a cancelled pick
		// or any other code does nothing.
		if (resultCode == RESULT_OK) {
			if (requestCode == 1) {
				Uri uri = data.getData();
				if (uri != null) {
					// An empty path is treated as no image selected.
					String fileNamePath = CommonUtils.getFilePath(this, uri);
					if (!"".equals(fileNamePath)) {
						Log.d(LOG_TAG, fileNamePath);
						// The chosen picture is shown locally before the upload starts.
						showImage(fileNamePath);

						String filename = CommonUtils.getFileLabel(fileNamePath);
						Log.d(LOG_TAG, filename);
						Map<String, String> params = new HashMap<String, String>();
						params.put("uid", uid);
						Map<String, File> files = new HashMap<String, File>();
						File fileInfo = new File(fileNamePath);
						files.put("file", fileInfo);
						// 文件多的可以 循环放到files
						uploadTask = new MultipartUploadTask(this.progressBar,
								this.displayBar, progressText, infoText,
								flagText, "GBK", filename, this, this.params,
								fileNamePath);
						// execute gets the upload URL, the map holding uid and the file under key
						// "file"; the constructor gets the views it is given, the "GBK" string,
						// the file label and path, this activity and the params field.
						uploadTask.execute(prefs.getString("eeePhone", "")
								+ "jxt/uploadTouxiang.jsp", params, files);// 服务器地址,参数,文件地址
					} else {
						Toast.makeText(this, "没有选择图片文件！！", Toast.LENGTH_LONG)
								.show();
					}

				} else {
					Toast.makeText(this, "获取图片失败", Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		// flagText acts as the upload state: "0" blocks a new pick, and any other text allows one.
		if ("0".equals(flagText.getText().toString())) {// 标志为0表示正在上传
			Toast.makeText(this, "正在上传图片，请稍候！！", Toast.LENGTH_LONG)
					.show();
		} else {
			Intent intent = new Intent(Intent.ACTION_PICK,
					android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			// Request code 1 must match the check in onActivityResult.
			startActivityForResult(intent, 1);
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.d(LOG_TAG, "onCreate()...");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.editpic);
		initViews();
	}

	@Override
	protected void onDestroy() {
		Log.d(LOG_TAG, "onDestroy()...");
		handler.removeCallbacksAndMessages(null);// 移除handler队列中的所有消息和所有回调
		if (uploadTask != null) {
			// Only a running task is cancelled, but shutdownClient is called for any task created,
			// including one that has already finished.
			if (uploadTask.getStatus() == AsyncTask.Status.RUNNING) {
				Log.d(LOG_TAG, "取消异步任务..");
				uploadTask.cancel(true);
			}
			uploadTask.shutdownClient();
		}

		super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		int itemId = item.getItemId();
		switch (itemId) {
		case android.R.id.home:
			// Home returns to MainActivity with FLAG_ACTIVITY_CLEAR_TOP, which removes the
			// activities above an existing MainActivity in the task.
			Intent intent = new Intent(this, MainActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			break;
		default:
			result = super.onOptionsItemSelected(item);
			break;
		}
		return result;
	}

	/**
	 * Both are built during construction with this activity, so they exist before onCreate;
	 * onDestroy clears this handler's queue.
	 */
	Handler handler = new EditPicHandler(this);
	// 返回上传文件的信息
	Marker uploadCallback = new EditPicCallback(this);
}
