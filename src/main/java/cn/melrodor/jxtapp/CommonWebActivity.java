package cn.melrodor.jxtapp;

import android.app.ActionBar;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.webkit.WebView;
import android.widget.FrameLayout;

import cn.melrodor.jxtapp.util.BaseActivity;
import cn.melrodor.jxtapp.util.CommonUtils;

/**
 * 通用网页界面：按extra中的url加载页面（FirstFragment），标题取extra中的title
 */
public class CommonWebActivity extends BaseActivity {
	private static final String TAG = CommonUtils.getLogTag(CommonWebActivity.class);
	private ActionBar actionBar;
	private FrameLayout container;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.d(TAG, "onCreate()...");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.listcommonmain);

		Intent intent = getIntent();
		actionBar = getActionBar();
		if (actionBar != null) {
			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setDisplayShowHomeEnabled(false);
			actionBar.setDisplayShowTitleEnabled(true);
			actionBar.setTitle(intent.getStringExtra("title"));
			actionBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.jbshape));
		}

		container = (FrameLayout) findViewById(R.id.Container);
		// 页面、JsBridge、保存/发送菜单都由FirstFragment提供
		FragmentTransaction transaction = getFragmentManager().beginTransaction();
		transaction.replace(R.id.Container, FirstFragment.newInstance(intent.getStringExtra("url")));
		transaction.commit();
	}

	// 返回键先在网页中后退
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		WebView webView = (WebView) container.findViewWithTag("webView");
		if (webView != null && keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
			webView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
