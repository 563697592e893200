/*
 * Shows the app version from stored preferences. On Android 4.0 and later it also offers a share
 * action that sends a plain-text recommendation with a stored download link. onCreate reads both
 * values from client_preferences, onCreateOptionsMenu builds the share intent, and the up arrow
 * returns to SystemSetActivity.
 */
package cn.melrodor.jxtapp;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ShareActionProvider;
import android.widget.TextView;

import cn.melrodor.jxtapp.util.BaseActivity;
import cn.melrodor.jxtapp.util.CommonUtils;

public class SystemAboutActivity extends BaseActivity
{
	private static final String logTag = CommonUtils.getLogTag(SystemAboutActivity.class);
	
	/** 偏好 */
	private SharedPreferences prefs;
	
	/** 导航栏 */
	private ActionBar actionBar;
	private TextView versionText;
	private String appVersion;
	private String shareUrl = "";

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		Log.d(logTag, "onCreate()...");
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aboutsystem);
		
		// 导航条
		actionBar = getActionBar();
		if (actionBar != null)
		{
			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setDisplayShowHomeEnabled(false);
			actionBar.setDisplayShowTitleEnabled(true);
			actionBar.setTitle("返回");
			actionBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.jbshape));
		}
		
		// 首选项
		prefs = getSharedPreferences("client_preferences", MODE_PRIVATE);
		// 应用程序版本号
		appVersion = prefs.getString("VERSION", "");
		// 应用路径
		shareUrl = prefs.getString("EEEURL", "");
		
		versionText = (TextView) findViewById(R.id.txtVersion);
		// An unset VERSION preference leaves only the fixed prefix text.
		versionText.setText("For Android V" + appVersion);
	}
	
	@SuppressLint("NewApi")
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// 从menu中得到ActionProvider
		// 适用于Android 4.0+ (API 14+)的sdk
		if (CommonUtils.getSdkInt() >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
		{
			getMenuInflater().inflate(R.menu.actionprovider, menu);
			ShareActionProvider shareActionProvider = (ShareActionProvider) menu.findItem(R.id.menu_share).getActionProvider();

			// 分享内容
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setType("text/plain");
			intent.putExtra(Intent.EXTRA_SUBJECT, "分享");
			intent.putExtra(Intent.EXTRA_TEXT, "推荐下载手机数字校园网 " + shareUrl);

			// 设置
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

			// 分享意图
			shareActionProvider.setShareIntent(intent);
		}

		return super.onCreateOptionsMenu(menu);
	}
	
	/**
	 * 导航条事件和OptionMenu事件
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch (item.getItemId())
		{
		case android.R.id.home:
			{
				// With CLEAR_TOP, if SystemSetActivity is already in the task, the activities
				// above it, this one included, are removed; otherwise it is started as usual.
				Intent intent = new Intent(this, SystemSetActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				
				break;
			}

		default:
			return (super.onOptionsItemSelected(item));
		}	
		
		return true;
	}
}
