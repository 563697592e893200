package cn.melrodor.jxtapp;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridView;

import cn.melrodor.jxtapp.util.BaseActivity;
import cn.melrodor.jxtapp.util.CommonUtils;
import cn.melrodor.jxtapp.util.HttpUtil;
import cn.melrodor.jxtapp.util.Marker;

import com.handmark.pulltorefresh.library.ILoadingLayout;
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

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 相册专辑详细界面：分页显示一个专辑的相片（三列下拉/上拉刷新网格），可修改、删除相片。
 */
@SuppressLint({ "HandlerLeak", "InflateParams" })
public class ClassPhotoGroupDetailActivity extends BaseActivity implements
		ResultCallback {
	static final String TAG = CommonUtils
			.getLogTag(ClassPhotoGroupDetailActivity.class);

	private ActionBar actionBar;
	private SharedPreferences prefs;
	PullToRefreshGridView pullToRefreshGrid;
	GridView gridView;
	ClassPhotoAdapter adapter;
	DisplayImageOptions displayOptions;
	FragmentManager fragmentManager;
	FragmentTransaction fragmentTransaction;

	String userId = "";
	String serverUrl = "";
	String classId;
	String groupPkid; // 相册专辑id
	private String groupName;
	private String title;
	int bzrCount = 0; // 班主任权限（iBzrCount）

	float dimensionPx; // 相片缩略图边长（像素）
	int columnSpacing; // 水平间距（像素）
	int currentPage = 1;

	List photoList = new ArrayList(); // 显示中的相片
	List photoItems = new ArrayList(); // 最近一次取到的一页相片

	// 网络线程
	ClassPhotoGroupTimerHandler workerHandler;
	// ui消息
	Handler uiHandler = new GroupDetailHandler(this);
	Marker imageLoadListener = new GroupDetailActivityCallback(this);

	private void initViews() {
		Bundle extras = getIntent().getExtras();
		groupPkid = extras.getString("pkid");
		bzrCount = extras.getInt("iBzrCount");
		groupName = extras.getString("strGroupName");
		classId = extras.getString("classid");
		title = extras.getString("title");

		prefs = getSharedPreferences("client_preferences", MODE_PRIVATE);
		userId = prefs.getString("UID", "");
		serverUrl = prefs.getString("eeePhone", "");

		actionBar = getActionBar();
		if (actionBar != null) {
			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setDisplayShowHomeEnabled(false);
			actionBar.setDisplayShowTitleEnabled(true);
			actionBar.setTitle(groupName);
			actionBar.setSubtitle(title);
			actionBar.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.jbshape));
		}
		fragmentManager = getFragmentManager();

		displayOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.loading)
				.showImageOnFail(R.drawable.nopic)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.cacheInMemory(true).cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();

		pullToRefreshGrid = (PullToRefreshGridView) findViewById(R.id.gvPhoto);
		pullToRefreshGrid.setMode(Mode.BOTH);
		gridView = pullToRefreshGrid.getRefreshableView();
		gridView.setLayoutParams(new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		// 单元格宽度
		gridView.setColumnWidth((int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 90, getResources()
						.getDisplayMetrics()));
		gridView.setGravity(Gravity.CENTER);
		// 水平方向上的间距
		columnSpacing = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 3, getResources()
						.getDisplayMetrics());
		gridView.setHorizontalSpacing(columnSpacing);
		gridView.setNumColumns(3);
		gridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
		// 垂直方向上的间距
		gridView.setVerticalSpacing((int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 5, getResources()
						.getDisplayMetrics()));
		gridView.setCacheColorHint(getResources().getColor(
				android.R.color.transparent));
		gridView.setSelector(android.R.color.transparent);
		// 缩略图边长
		dimensionPx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				80, getResources().getDisplayMetrics());

		adapter = new ClassPhotoAdapter(this, this);
		gridView.setAdapter(adapter);
		// 滑动的时候停止图片加载
		gridView.setOnScrollListener(new PauseOnScrollListener(ImageLoader
				.getInstance(), true, true));
		pullToRefreshGrid
				.setOnRefreshListener(new GroupDetailRefreshListener(this));
		setPullLabels();

		HandlerThread thread = new HandlerThread("wwweeecn");
		thread.start();
		workerHandler = new ClassPhotoGroupTimerHandler(this, thread.getLooper());
		// 启动加载任务
		workerHandler.sendEmptyMessage(1);
	}

	private void setPullLabels() {
		ILoadingLayout startLabels = pullToRefreshGrid.getLoadingLayoutProxy(
				true, false);
		startLabels.setPullLabel("下拉刷新...");
		startLabels.setRefreshingLabel("正在刷新...");
		startLabels.setReleaseLabel("放开以刷新…");
		ILoadingLayout endLabels = pullToRefreshGrid.getLoadingLayoutProxy(
				false, true);
		endLabels.setPullLabel("上拉加载更多...");
		endLabels.setRefreshingLabel("正在加载...");
		endLabels.setReleaseLabel("放开以加载更多...");
	}

	// 加载当前页相片: 2 有数据, 4 无数据, 1 出错
	final int loadPhotos() {
		int result;
		try {
			Map<String, String> params = new HashMap<String, String>();
			params.put("uid", userId);
			params.put("classid", classId);
			params.put("pkid", groupPkid);
			params.put("curpage", Integer.toString(currentPage));
			String response = HttpUtil.request(serverUrl
					+ "jxt/getClassphotoList.jsp", params, "GBK");
			Log.d(TAG, response);
			JSONArray arr = new JSONArray(response);
			if (photoItems.size() > 0) {
				photoItems.clear();
			}
			for (int i = 0; i < arr.length(); i++) {
				JSONObject json = arr.getJSONObject(i);
				Map<String, String> map = new HashMap<String, String>();
				map.put("pic", json.getString("pic"));
				map.put("des", json.getString("des"));
				map.put("ehao", json.getString("ehao"));
				map.put("uidd", json.getString("uidd"));
				map.put("pkid", json.getString("pkid"));
				map.put("isPublic", json.getString("isPublic"));
				map.put("isFirstTuijian", json.getString("isFirstTuijian"));
				map.put("picAll", json.getString("picAll"));
				map.put("identify", json.getString("identify"));
				map.put("shijian", json.getString("shijian"));
				photoItems.add(map);
			}
			result = photoItems.size() > 0 ? 2 : 4;
		} catch (Exception e) {
			e.printStackTrace();
			result = 1;
		}
		return result;
	}

	/**
	 * 修改相片信息对话框返回的新值
	 */
	@Override
	public void onResult(Bundle result) {
		int position = Integer.parseInt(result.getString("position"));
		String newGroup = result.getString("groupId");
		// 相片已移到别的专辑，从本专辑中去掉
		if (newGroup != null && !"".equals(newGroup)
				&& !newGroup.equals(groupPkid)) {
			photoList.remove(position);
		} else {
			Map<String, String> map = new HashMap<String, String>();
			map.put("pic", result.getString("pic"));
			map.put("des", result.getString("des"));
			map.put("ehao", result.getString("ehao"));
			map.put("uidd", result.getString("uidd"));
			map.put("pkid", result.getString("pkid"));
			map.put("isPublic", result.getString("isPublic"));
			map.put("isFirstTuijian", result.getString("isFirstTuijian"));
			map.put("picAll", result.getString("picAll"));
			map.put("identify", result.getString("identify"));
			map.put("shijian", result.getString("shijian"));
			photoList.set(position, map);
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.d(TAG, "onCreate()...");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.classphotogroupdetail);
		initViews();
	}

	@Override
	protected void onDestroy() {
		Log.d(TAG, "onDestroy()...");
		// 清除所有消息，防止内存泄露
		uiHandler.removeCallbacksAndMessages(null);
		if (workerHandler != null) {
			workerHandler.removeCallbacksAndMessages(null);
			workerHandler.getLooper().quit();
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
}
