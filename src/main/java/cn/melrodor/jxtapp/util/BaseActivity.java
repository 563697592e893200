/*
 * super.onCreate runs before the activity is handed to the AppManager singleton, so every subclass
 * that calls super gets registered.
 */
package cn.melrodor.jxtapp.util;

import android.app.Activity;
import android.os.Bundle;

/**
 * 所有界面的基类：创建时登记到应用程序
 */
public class BaseActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getInstance().registerActivity(this);
	}
}
