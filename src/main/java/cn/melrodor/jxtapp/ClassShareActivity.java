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

/**
 * Shows the shared files of one class (pkid from the intent) and rebuilds the list after the
 * upload screen returns.
 */
public class ClassShareActivity extends BaseActivity {
	private final static String LOG_TAG = CommonUtils
			.getLogTag(ClassShareActivity.class);
	private ActionBar actionBar;

	private String url = "";
	private String listFlag = "classShare";
	private String pkid = "";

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

		fragmentManager = getFragmentManager();
		showList();
	}

	// 共享文件列表：班级编号以fkid传给列表
	private void showList() {
		transaction = fragmentManager.beginTransaction();
		transaction.setCustomAnimations(android.R.animator.fade_in,
				android.R.animator.fade_out);
		transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
		Bundle agruments = new Bundle();
		agruments.putString("url", this.url);
		agruments.putString("flag", this.listFlag);
		agruments.putString("fkid", this.pkid);
		ListMainFragment f = ListMainFragment.newInstance(agruments);
		transaction.replace(R.id.Container, f);
		transaction.commit();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 1 is the upload screen; like the class message board, the list is rebuilt
		// whatever resultCode is.
		if (requestCode == 1) {
			showList();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.d(LOG_TAG, "onCreate()...");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.listcommonmain);
		initViews();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.publish, menu);
		menu.findItem(R.id.publish).setTitle("上传文件＞");
		return true;
	}

	@Override
	protected void onDestroy() {
		Log.d(LOG_TAG, "onDestroy()...");
		super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean returnValue = true;
		switch (item.getItemId()) {
		case android.R.id.home:
			this.finish();
			break;
		case R.id.publish:
			// 进入上传共享文件界面
			Intent intent = new Intent();
			intent.putExtra("classid", this.pkid);
			intent.setClass(this, ClassShareUploadActivity.class);
			startActivityForResult(intent, 1);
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
