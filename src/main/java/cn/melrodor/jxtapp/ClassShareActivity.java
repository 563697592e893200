package cn.melrodor.jxtapp;

import android.content.Intent;
import android.view.Menu;
import android.view.MenuItem;

/**
 * Shows the shared files of one class (pkid from the intent) the way the class message board
 * shows its messages, and rebuilds the list after the upload screen returns.
 */
public class ClassShareActivity extends ClassLeavewordActivity {

	{
		listFlag = "classShare";
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.publish, menu);
		menu.findItem(R.id.publish).setTitle("上传文件＞");
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() != R.id.publish) {
			return super.onOptionsItemSelected(item);
		}
		// 进入上传共享文件界面
		Intent intent = new Intent();
		intent.putExtra("classid", this.pkid);
		intent.setClass(this, ClassShareUploadActivity.class);
		startActivityForResult(intent, 1);
		this.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		return true;
	}
}
