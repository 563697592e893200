/*
 * Settings screen with a menu and a logout button that shows only when the saved ISLOGIN
 * preference is "1". Menu positions 0, 1 and 2 open a clear-cache confirmation, start a
 * version-check thread and open the about screen. The logout button opens a confirmation dialog
 * whose buttons are listener classes holding this activity. updateHandler, a SystemSetHandler, is
 * handed to UpdateManager together with the horizontal progressDialog, and showUpdateDialog offers
 * newVersion. onDestroy drops pending handler messages and dismisses the dialog.
 */
package cn.melrodor.jxtapp;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import cn.melrodor.jxtapp.util.BaseActivity;
import cn.melrodor.jxtapp.util.CommonUtils;
import cn.melrodor.jxtapp.util.UpdateManager;

@SuppressLint("HandlerLeak")
public class SystemSetActivity extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	private static final String LOG_TAG = CommonUtils
			.getLogTag(SystemSetActivity.class);

	String version;
	private Button exitButton;
	private ActionBar actionBar;
	private ListView menuList;
	SharedPreferences preferences;
	ProgressDialog progressDialog;
	UpdateManager updateDownloader;
	long fileLength = 0;
	String newVersion;
	String currentVersion;

	private void initViews() {
		// version is null if the launching intent carries no such extra.
		version = this.getIntent().getStringExtra("version");
		actionBar = getActionBar();
		if (actionBar != null) {
			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setDisplayShowHomeEnabled(false);
			actionBar.setDisplayShowTitleEnabled(true);
			actionBar.setTitle("返回");
			actionBar.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.jbshape));
		}
		exitButton = (Button) findViewById(R.id.btnExit);
		menuList = (ListView) findViewById(R.id.listMenu);
		exitButton.setOnClickListener(this);
		SystemSetMenuAdapter menuAdapter = new SystemSetMenuAdapter(this, this);
		menuList.setAdapter(menuAdapter);
		menuList.setOnItemClickListener(this);
		// progressDialog is still null here, so this UpdateManager receives null; onCreate builds
		// another one after the dialog exists.
		updateDownloader = new UpdateManager(updateHandler, progressDialog,
				this);
		preferences = getSharedPreferences("client_preferences", MODE_PRIVATE);
		String isLogin = preferences.getString("ISLOGIN", "");
		// Any value other than "1" hides the button; INVISIBLE keeps its layout space.
		if (!"1".equals(isLogin)) {
			exitButton.setVisibility(View.INVISIBLE);
		}
		progressDialog = new ProgressDialog(this);
		progressDialog.setTitle("正在下载");
		progressDialog.setCancelable(false);
		progressDialog.setMessage("请稍候...");
		// A horizontal, non-indeterminate style shows a determinate bar, and setCancelable(false)
		// keeps the back key from closing it.
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progressDialog.setIndeterminate(false);
	}

	private void handleMenuAction(int position) {
		// Positions outside 0 to 2 do nothing.
		switch (position) {
		case 0:
			new AlertDialog.Builder(this)
					.setIcon(R.drawable.ic_dialog_alert)
					.setTitle("清除缓存确认")
					.setMessage(
							"缓存中保存着本软件用到的一些数据，便于您高速运行系统，如因系统空闲空间所限，您可以定期清除缓存，需要清除缓存吗？")
					.setPositiveButton("确认",
							new SystemSetClearCacheListener(this))
					.setNegativeButton("取消", new SystemSetIgnoreListener(this))
					.show();
			break;
		case 1:
			// Each press starts a new check thread.
			new SystemSetVersionCheckThread(this).start();
			break;
		case 2:
			Intent about = new Intent();
			about.setClass(this, SystemAboutActivity.class);
			startActivity(about);
			break;
		}
	}

	/**
	 * Field initializers run during construction, before onCreate, so initViews can already pass
	 * this handler on.
	 */
	Handler updateHandler = new SystemSetHandler(this);

	/**
	 * The message uses newVersion as it stands at call time, so it must be set before this is
	 * called.
	 */
	final void showUpdateDialog() {
		new AlertDialog.Builder(this)
				.setTitle("系统更新")
				.setIcon(android.R.drawable.ic_dialog_info)
				.setMessage("发现新版本" + newVersion + "，请更新！")
				.setPositiveButton("确定", new SystemSetDownloadListener(this))
				.setNegativeButton("取消", new SystemSetCancelListener(this))
				.create().show();
	}

	@Override
	public void onClick(View v) {
		// Only the exit button registers this listener, so every click here asks for logout
		// confirmation.
		AlertDialog.Builder builder = new AlertDialog.Builder(this)
				.setIcon(android.R.drawable.ic_dialog_alert).setTitle("退出登录确认")
				.setMessage("您确认要退出登录吗？")
				.setPositiveButton("确认", new SystemSetConfirmListener(this))
				.setNegativeButton("取消", new SystemSetDismissListener(this));
		// The dialog can't be cancelled, so the user must pick confirm or cancel.
		builder.setCancelable(false);
		builder.show();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.d(LOG_TAG, "onCreate()...");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.systemset);
		initViews();
		// This UpdateManager replaces the one from initViews and receives the progressDialog that
		// now exists.
		updateDownloader = new UpdateManager(updateHandler, progressDialog,
				this);
	}

	@Override
	protected void onDestroy() {
		Log.d(LOG_TAG, "onDestroy()...");
		// A null token removes every queued message and callback, so none reaches this activity
		// after it is destroyed.
		updateHandler.removeCallbacksAndMessages(null);
		// A visible dialog is dismissed so its window does not outlive the activity.
		if (progressDialog != null && progressDialog.isShowing())
			progressDialog.dismiss();
		super.onDestroy();
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		handleMenuAction(position);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = false;
		switch (item.getItemId()) {
		case android.R.id.home:
			Intent intent = new Intent(this, MainActivity.class);
			// CLEAR_TOP reuses an existing MainActivity in the task and finishes the activities
			// above it, this one included.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			result = true;
			break;
		default:
			result = super.onOptionsItemSelected(item);
			break;
		}
		return result;
	}
}
