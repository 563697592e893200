package cn.melrodor.jxtapp;

import android.app.ActionBar;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.widget.ImageView;

import cn.melrodor.jxtapp.util.BaseActivity;
import cn.melrodor.jxtapp.util.CommonUtils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

/**
 * 查看相片：显示 extra "pic" 给出的图片地址。
 */
public class ClassPhotoDetailActivity extends BaseActivity {
	private static final String TAG = CommonUtils
			.getLogTag(ClassPhotoDetailActivity.class);
	private ActionBar actionBar;
	private ImageView photoView;
	DisplayImageOptions displayOptions;
	private String pic;

	private void initViews() {
		pic = getIntent().getStringExtra("pic");
		Log.d(TAG, "pic=" + pic);
		actionBar = getActionBar();
		if (actionBar != null) {
			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setDisplayShowHomeEnabled(false);
			actionBar.setDisplayShowTitleEnabled(true);
			actionBar.setTitle("查看相片");
			actionBar.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.jbshape));
		}
		displayOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.loading)
				.showImageOnFail(R.drawable.nopic)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.cacheInMemory(true).cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		photoView = (ImageView) findViewById(R.id.imgPhoto);
		ImageLoader.getInstance().displayImage(pic, photoView, displayOptions);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.d(TAG, "onCreate()...");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.classphotodetail);
		initViews();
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
