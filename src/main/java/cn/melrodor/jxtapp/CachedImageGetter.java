package cn.melrodor.jxtapp;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.util.Log;

import java.io.File;
import java.lang.ref.SoftReference;

import cn.melrodor.jxtapp.util.CommonUtils;

/**
 * 带软引用缓存的本地图片获取器
 *
 */
class CachedImageGetter implements Html.ImageGetter {

	final PublishArticalActivity activity;

	CachedImageGetter(PublishArticalActivity activity){
		this.activity = activity;
	}

	@Override
	public Drawable getDrawable(String s) {
		//在软引用中存在图片
		Drawable d;
		if (activity.extraParams.containsKey(s)) {
			SoftReference<Drawable> sd = activity.extraParams.get(s);
			d = sd.get();

			Log.d(activity.logTag, "图片在软引用中存在");
		} else { //软引用中没有图片
			Bitmap bitmap = CommonUtils.centerCropBitmap(CommonUtils.decodeSampledBitmap(new File(s), 200, 150), 200, 150);
			d = CommonUtils.toDrawable(bitmap);
			d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
			if (d != null){
				activity.extraParams.put(s, new SoftReference<>(d));
			}
		}
		return d;
	}
}
