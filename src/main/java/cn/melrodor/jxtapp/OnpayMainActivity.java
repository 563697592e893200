/*
 * Shows the payment record list in a ListMainFragment and offers a title-bar item that opens the
 * first payment step. onCreate sets the layout before initViews, because the fragment goes into
 * R.id.Container from that layout. The list url comes from the eeePhone preference, and the
 * fragment receives it with the fixed flag "myPay" through its arguments.
 */
package cn.melrodor.jxtapp;

import android.app.ActionBar;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;

import cn.melrodor.jxtapp.util.BaseActivity;
import cn.melrodor.jxtapp.util.CommonUtils;

/**
 * 数字校园缴费：显示缴费记录列表（myPay），标题栏菜单“我要缴费”进入缴费第一步。
 * 支付成功后 PayResultHandler 以 CLEAR_TOP 回到这里，列表重新加载。
 */
public class OnpayMainActivity extends BaseActivity {
	private final static String LOG_TAG = CommonUtils.getLogTag(OnpayMainActivity.class);
	private ActionBar actionBar;

	private String url = "";
	private String listFlag = "myPay";

	private FragmentManager fragmentManager;
	private FragmentTransaction transaction;

	private void initViews() {
		actionBar = getActionBar();
		if (actionBar != null) {
			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setDisplayShowHomeEnabled(false);
			actionBar.setDisplayShowTitleEnabled(true);
			actionBar.setTitle("数字校园缴费");
			actionBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.jbshape));
		}

		SharedPreferences preferences = getSharedPreferences("client_preferences", MODE_PRIVATE);
		// eeePhone is joined directly to the page path, so it must end with a separator; if the
		// key is absent the list url is just "jxt/getPayList.jsp".
		url = preferences.getString("eeePhone", "") + "jxt/getPayList.jsp";

		// 缴费记录列表
		fragmentManager = getFragmentManager();
		transaction = fragmentManager.beginTransaction();
		transaction.setCustomAnimations(android.R.animator.fade_in, android.R.animator.fade_out);
		transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
		Bundle arguments = new Bundle();
		arguments.putString("url", this.url);
		arguments.putString("flag", this.listFlag);
		ListMainFragment f = ListMainFragment.newInstance(arguments);
		// replace, not add, so a recreated activity still ends with a single list fragment in the
		// container.
		transaction.replace(R.id.Container, f);
		transaction.commit();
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
		// The shared publish menu is reused; only its item's title changes here.
		menu.findItem(R.id.publish).setTitle("我要缴费＞");
		return true;
	}

	@Override
	protected void onDestroy() {
		Log.d(LOG_TAG, "onDestroy()...");
		super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handled items return true; anything else takes the superclass's answer.
		boolean returnValue = true;
		switch (item.getItemId()) {
		case android.R.id.home:
			this.finish();
			break;
		case R.id.publish:
			// 我要缴费：验证学生姓名和家长手机号
			Intent intent = new Intent();
			intent.setClass(this, OnpayFirstActivity.class);
			startActivity(intent);
			// Called right after startActivity so the fade applies to this transition.
			this.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			break;
		default:
			returnValue = super.onOptionsItemSelected(item);
			break;
		}
		return returnValue;
	}
}
