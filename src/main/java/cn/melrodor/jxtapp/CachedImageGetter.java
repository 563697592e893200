/*
 * Supplies Html.fromHtml with drawables for local image paths. It reuses entries held as soft
 * references in the activity's imageCache. Otherwise it decodes the file into a 200x150
 * center-cropped drawable and caches it under the same path.
 */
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
	public Drawable getDrawable(String source) {
		//在软引用中存在图片
		Drawable d = null;
		// 软引用已被回收时重新加载
		if (activity.imageCache.containsKey(source) && (d = activity.imageCache.get(source).get()) != null) {
			Log.d(activity.logTag, "图片在软引用中存在");
		} else { //软引用中没有图片
			// 图片不存在或无法解码时返回 null
			Bitmap bitmap = CommonUtils.decodeSampledBitmap(new File(source), 200, 150);
			d = bitmap == null ? null : CommonUtils.toDrawable(CommonUtils.centerCropBitmap(bitmap, 200, 150));
			if (d != null){
				// Bounds must be set or the image span has zero size. Only successful decodes are
				// cached, so a missing or unreadable file is tried again on every call.
				d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
				activity.imageCache.put(source, new SoftReference<>(d));
			}
		}
		return d;
	}
}
