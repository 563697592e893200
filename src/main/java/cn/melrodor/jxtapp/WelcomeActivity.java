/*
 * Shows a full-screen welcome layout, then runs JumpToMainTask five seconds later.
 */
package cn.melrodor.jxtapp;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import cn.melrodor.jxtapp.util.BaseActivity;
import cn.melrodor.jxtapp.util.CommonUtils;

public class WelcomeActivity extends BaseActivity {
	private static final String LOG_TAG = CommonUtils
			.getLogTag(WelcomeActivity.class);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.d(LOG_TAG, "onCreate()...");
		super.onCreate(savedInstanceState);
		CommonUtils.setFullScreen(this);
		setContentView(R.layout.welcome);
		// new Handler() binds to the current thread's looper, which is the main one in onCreate,
		// so the task runs on the UI thread.
		new Handler().postDelayed(new JumpToMainTask(this), 5000);
	}
}
