/*
 * Lists the photo albums of one class in a three-column grid that can be refreshed by pulling. The
 * class id and title come from the intent, and the user id, server address and role flag from
 * preferences. After the grid is set up, the album list is requested at once by posting uid,
 * classid and pageFlag through a PhotoPostThread. The album maps are kept in groups, which item
 * clicks read by position. Every child screen is opened for request code 1, and its return clears
 * groups and requests the albums again. The menu can create an album through a dialog or open the
 * upload screen.
 */
package cn.melrodor.jxtapp;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.TextView;

import cn.melrodor.jxtapp.util.BaseActivity;
import cn.melrodor.jxtapp.util.CommonUtils;
import cn.melrodor.jxtapp.util.DialogUtils;
import cn.melrodor.jxtapp.util.Marker;
import cn.melrodor.jxtapp.util.SyncHelper;

import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint({ "HandlerLeak", "InflateParams" })
public class ClassPhotoActivity extends BaseActivity implements
		AdapterView.OnItemClickListener {
	static final String LOG_TAG = CommonUtils.getLogTag(ClassPhotoActivity.class);
	private ActionBar actionBar;
	private GridView gridView;
	ClassPhotoGroupAdapter photoGroupAdapter;

	PullToRefreshGridView refreshGridView;
	ProgressDialog progressDialog;
	TextView hintText;
	private String title;

	private SharedPreferences prefs;
	String uid = "";
	String classId;

	DisplayImageOptions imageOptions;

	// Raw list of album maps; item clicks read "strPkid" and "strGroupName" from the entry at the
	// clicked position.
	List groups = new ArrayList();// 相册专辑列表

	private SyncHelper syncHelper = new SyncHelper();

	// Starts at 0; no code shown here changes it before it is passed to the album screen.
	int bzrCount = 0;

	// Reused scratch value. It holds 90dp, then 3dp, then 5dp, all converted to pixels, and it
	// keeps 80dp after initViews. For example, at density 2.0, 90dp becomes 180.0 and is cast to a
	// 180 px column.
	float dimension; // 存放像素值
	int photoCount = 0;
	int albumCount = 0;

	String pageFlag; // 存放身份标识
	// menu
	Menu menu;

	String eeePhone; // eee地址
	// Read from the "eee" key, distinct from eeePhone, which is used for the request URL.
	String eeeValue; // eee地址

	Marker imageLoadListener = new PhotoActivityCallback(this);

	private void initViews() {
		Intent intent = this.getIntent();
		classId = intent.getStringExtra("pkid");
		title = intent.getStringExtra("title");

		// 从配置中取出UID
		prefs = this.getSharedPreferences("client_preferences", MODE_PRIVATE);
		uid = prefs.getString("UID", "");
		eeePhone = prefs.getString("eeePhone", "");
		eeeValue = prefs.getString("eee", "");
		uid = prefs.getString("UID", "");
		pageFlag = prefs.getString("pageFlag", "");

		actionBar = this.getActionBar();
		if (actionBar != null) {
			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setDisplayShowHomeEnabled(false);
			actionBar.setDisplayShowTitleEnabled(true);
			actionBar.setTitle(title);
			actionBar.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.jbshape));
		}

		hintText = (TextView) findViewById(R.id.txtHint);
		refreshGridView = (PullToRefreshGridView) this
				.findViewById(R.id.gvMenu);
		// BOTH lets the user pull from the top and from the bottom of the grid.
		refreshGridView.setMode(Mode.BOTH);

		// Shows a loading image until the picture arrives and a fallback image on failure. Decoded
		// pictures are subsampled by whole factors and cached in memory and on disk. RGB_565
		// stores 2 bytes per pixel instead of 4, with no alpha channel.
		imageOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.loading)
				.showImageOnFail(R.drawable.nopic)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.cacheInMemory(true).cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();

		// 单元格宽度
		dimension = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 90,
				getResources().getDisplayMetrics());
		// Settings below go to the inner GridView that the pull-to-refresh wrapper holds.
		gridView = refreshGridView.getRefreshableView();
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		gridView.setLayoutParams(layoutParams);
		// The float pixel width is cut to an int, so any fraction is dropped.
		gridView.setColumnWidth((int) dimension);
		// 居中
		gridView.setGravity(Gravity.CENTER);
		// 水平方向上的间距
		dimension = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3,
				getResources().getDisplayMetrics());
		gridView.setHorizontalSpacing((int) dimension);
		// 列数
		gridView.setNumColumns(3);
		// With a fixed count of 3 columns, leftover width is shared among the columns instead of
		// left as a gap.
		gridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH); // 拉伸单元格
		// 垂直方向上的间距
		dimension = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5,
				getResources().getDisplayMetrics());
		gridView.setVerticalSpacing((int) dimension);
		// 拖动状态下取消颜色渐变
		gridView.setCacheColorHint(getResources().getColor(
				android.R.color.transparent));
		// A transparent selector removes the default highlight on pressed cells.
		gridView.setSelector(android.R.color.transparent);
		photoGroupAdapter = new ClassPhotoGroupAdapter(this, this);// 创建适配器
		gridView.setAdapter(photoGroupAdapter);

		// The refresh listener gets this activity so a pull can reach its fields and request code.
		refreshGridView.setOnRefreshListener(new PhotoRefreshListener(this));
		gridView.setOnItemClickListener(this);
		// 滑动的时候停止图片加载
		gridView.setOnScrollListener(new PauseOnScrollListener(ImageLoader
				.getInstance(), true, true));

		// Only the field is set here; none of the grid settings above use this 80dp value.
		dimension = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 80,
				getResources().getDisplayMetrics());

		progressDialog = new ProgressDialog(this);
		progressDialog.setTitle("正在验证");
		progressDialog.setMessage("请稍候...");
		progressDialog.setCancelable(false);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);

		// 请求相册专辑
		progressDialog.show();
		// The same three parameters are sent on first load and on every reload from
		// onActivityResult.
		Map<String, Object> mapParams = new HashMap<String, Object>();
		// 参数body：pageFlag, uid, classid
		mapParams.put("uid", uid);
		mapParams.put("classid", classId);
		mapParams.put("pageFlag", pageFlag);
		new PhotoPostThread(this, mapParams, eeePhone
				+ "jxt/getClassphotoGroup.jsp").start();
	}

	/**
	 * 页面返回
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.d(LOG_TAG, "onActivityResult()...");
		// Request code 1 is used by both the album detail and the upload screens. resultCode is
		// ignored, so any return from them empties groups first and fetches the albums again.
		if (requestCode == 1) {
			// 先删除原来数据
			if (groups.size() > 0) {
				groups.clear();
			}
			// 请求相册专辑
			progressDialog.show();
			Map<String, Object> mapParams = new HashMap<String, Object>();
			// 参数body：pageFlag, uid, classid
			mapParams.put("uid", uid);
			mapParams.put("classid", classId);
			mapParams.put("pageFlag", pageFlag);
			new PhotoPostThread(this, mapParams, eeePhone
					+ "jxt/getClassphotoGroup.jsp").start();
		}
	}

	// 生命周期方法
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.d(LOG_TAG, "onCreate()...");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.classphotomain);
		// 初始化界面控件
		initViews();
	}

	/**
	 * 标题栏目是菜单
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.classphotomain, menu);
		// Stored so code outside this callback can reach the menu items after it is created.
		this.menu = menu;
		return true;
	}

	@Override
	protected void onDestroy() {
		Log.d(LOG_TAG, "onDestroy()...");
		// 注意：清除所有消息，防止内存泄露
		handler.removeCallbacksAndMessages(null);
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		// 调用父类的onDestroy()
		super.onDestroy();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Log.d(LOG_TAG, "position=" + position);
		// 进入相册专辑详细界面
		Map map = (Map) this.groups.get(position);
		Intent intent = new Intent();
		intent.setClass(this, ClassPhotoGroupDetailActivity.class);
		Bundle bundle = new Bundle();
		// The album id "strPkid" is passed on as "pkid", and the class id goes along as "classid".
		bundle.putString("pkid", (String) map.get("strPkid"));
		// Sends the activity-wide bzrCount, not a value of this album, under the key iBzrCount.
		bundle.putInt("iBzrCount", this.bzrCount);
		bundle.putString("strGroupName", (String) map.get("strGroupName"));
		bundle.putString("classid", classId);
		bundle.putString("title", this.title);
		intent.putExtras(bundle);
		// Opened for request 1 so the album list is reloaded when the detail screen closes.
		startActivityForResult(intent, 1);
		overridePendingTransition(android.R.anim.fade_in,
				android.R.anim.fade_out);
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
		// 增加相册专辑
		case R.id.createGroup:
			// The dialog body is inflated without a parent; the dialog helper supplies its window.
			LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
			View albumEditView = inflater.inflate(R.layout.classphoteedit,
					null);
			TextView nameText = (TextView) albumEditView
					.findViewById(R.id.txtName);
			EditText nameEdit = (EditText) albumEditView
					.findViewById(R.id.edtName);
			nameText.setText("专辑名称：");
			// Confirm runs CreateAlbumListener with the name field so it can read the typed name;
			// cancel runs DismissDialogListener.
			DialogUtils.showCustomDialog(this, "增加相册专辑", albumEditView, "确认",
					"取消", new CreateAlbumListener(this, nameEdit),
					new DismissDialogListener(this));
			break;
		case R.id.uploadPhoto:
			// 进入上传照片界面
			Intent uploadIntent = new Intent();
			uploadIntent.setClass(this, ClassPhotoUploadActivity.class);
			uploadIntent.putExtra("classid", this.classId);
			// A fixed group id of "0" is sent instead of any selected album.
			uploadIntent.putExtra("groupid", "0");
			// Shares request code 1 with the album screen, so returning from an upload also
			// reloads the albums.
			startActivityForResult(uploadIntent, 1);
			overridePendingTransition(android.R.anim.fade_in,
					android.R.anim.fade_out);
			break;
		default:
			returnValue = super.onOptionsItemSelected(item);
			break;
		}
		return returnValue;
	}

	// 处理请求结果的handler
	Handler handler = new PhotoHandler(this);
}
