/*
 * Shows the message list of one class. The title, data URL and class id come from the launching
 * intent. A ListMainFragment built with that URL, the fixed flag "leaveword" and the class id as
 * "fkid" is put into the container. The publish menu item opens ClassLeavewordFabuActivity for
 * request code 1. When that screen returns, a fresh fragment with the same arguments replaces the
 * old one, so the list is rebuilt.
 */
package cn.melrodor.jxtapp;

import android.app.ActionBar;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;

import cn.melrodor.jxtapp.util.BaseActivity;
import cn.melrodor.jxtapp.util.CommonUtils;

public class ClassLeavewordActivity extends BaseActivity {
	private final static String LOG_TAG = CommonUtils
			.getLogTag(ClassLeavewordActivity.class);
	private ActionBar actionBar;

	private String url = "";
	/**
	 * Passed to the fragment as "flag"; it does not change in this activity.
	 */
	String listFlag = "leaveword";
	/**
	 * The class id from the intent; passed as "fkid" to the list fragment and as "classid" to the
	 * publish screen.
	 */
	String pkid = "";

	private FragmentManager fragmentManager;
	private FragmentTransaction transaction;

	private void initViews() {
		Intent intent = this.getIntent();
		String title = intent.getStringExtra("title");
		url = intent.getStringExtra("url");
		pkid = intent.getStringExtra("pkid");

		actionBar = getActionBar();
		if (actionBar != null) {
			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setDisplayShowHomeEnabled(false);
			actionBar.setDisplayShowTitleEnabled(true);
			actionBar.setTitle(title);
			actionBar.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.jbshape));
		}

		// 跳到留言列表界面
		fragmentManager = getFragmentManager();
		// The transaction field is reused: each list refresh begins a new transaction, because a
		// committed one cannot be committed again.
		transaction = fragmentManager.beginTransaction();
		transaction.setCustomAnimations(android.R.animator.fade_in,
				android.R.animator.fade_out);
		transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
		Bundle arguments = new Bundle();
		arguments.putString("url", this.url);
		arguments.putString("flag", this.listFlag);
		arguments.putString("fkid", this.pkid);
		ListMainFragment f = ListMainFragment.newInstance(arguments);
		// replace removes whatever fragment is in the container, so repeated loads never stack
		// lists.
		transaction.replace(R.id.Container, f);
		transaction.commit();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// resultCode is not checked, so the list is rebuilt even when the user leaves the publish
		// screen without posting.
		if (requestCode == 1) {
			transaction = fragmentManager.beginTransaction();
			transaction.setCustomAnimations(android.R.animator.fade_in,
					android.R.animator.fade_out);
			transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
			Bundle arguments = new Bundle();
			arguments.putString("url", this.url);
			arguments.putString("flag", this.listFlag);
			arguments.putString("fkid", this.pkid);
			ListMainFragment f = ListMainFragment.newInstance(arguments);
			transaction.replace(R.id.Container, f);
			transaction.commit();
		}
	}

	// 生命周期方法
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.d(LOG_TAG, "onCreate()...");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.listcommonmain);
		initViews();
	}

	/**
	 * 标题栏目是菜单
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.publish, menu);
		// The shared publish menu is relabelled for this screen at creation time.
		menu.findItem(R.id.publish).setTitle("发布留言＞");
		return true;
	}

	@Override
	protected void onDestroy() {
		Log.d(LOG_TAG, "onDestroy()...");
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
		case R.id.publish:
			// 填资料，发布动作
			Intent intent = new Intent();
			intent.putExtra("classid", this.pkid);
			intent.putExtra("title", "发布班级留言");
			// An empty detail makes the publish screen start with a blank text box.
			intent.putExtra("detail", "");
			intent.setClass(this, ClassLeavewordFabuActivity.class);
			// Request code 1 is the value onActivityResult tests to reload the list.
			startActivityForResult(intent, 1);
			// 淡入淡出动画切换
			this.overridePendingTransition(android.R.anim.fade_in,
					android.R.anim.fade_out);
			break;
		default:
			returnValue = super.onOptionsItemSelected(item);
			break;
		}
		return returnValue;
	}
}
