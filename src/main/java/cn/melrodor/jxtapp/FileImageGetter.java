/*
 * Resolves image URLs in article HTML to files cached on external storage under jxtApp_2015. Each
 * file is named by the Md5Hasher digest of the URL plus the URL's last dot-separated part. A
 * readable cached file is returned directly. Otherwise a loading placeholder is returned and an
 * ImageDownloadTask, kept in the activity, is started with the save path, the URL and detailInput.
 */
package cn.melrodor.jxtapp;

import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.text.Html;
import android.util.Log;

import java.io.File;

import cn.melrodor.jxtapp.util.ImageDownloadTask;
import cn.melrodor.jxtapp.util.Md5Hasher;

/**
 * 从SD卡缓存读取网络图片，不存在时先显示加载图并后台下载
 *
 */
class FileImageGetter implements Html.ImageGetter {

	final PublishArticalActivity activity;

	FileImageGetter(PublishArticalActivity activity){
		this.activity = activity;
		urlHashUtil = new Md5Hasher();
	}

	private Md5Hasher urlHashUtil;

	@Override
	public Drawable getDrawable(String source) {

		Drawable d = null;

		String hash = urlHashUtil.digest(source);
		String SDPATH = Environment.getExternalStorageDirectory().toString();
		String ext[] = source.split("\\.");
		// For example, a source ending in photo.jpg gives ext_name jpg, while a URL with no dot at
		// all yields the whole URL as the extension.
		String ext_name = ext[ext.length - 1];

		String savePath = SDPATH + "/jxtApp_2015/" + hash + "." + ext_name;

		Log.d(activity.logTag, "savePath=" + savePath + ",source=" + source);

		File file = new File(savePath);

		try {
			// 缓存文件损坏无法解码时重新下载
			if (file.exists() && (d = Drawable.createFromPath(savePath)) != null) {
				d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
			} else {
				Drawable defaultDrawable = activity.getResources().getDrawable(R.drawable.loading);
				//先显示加载图，再后台下载图片
				activity.imageDownloadTask = new ImageDownloadTask(defaultDrawable, 200, 150, activity.detailInput, "");
				activity.imageDownloadTask.execute(savePath, source);
				defaultDrawable.setBounds(0, 0, defaultDrawable.getIntrinsicWidth(), defaultDrawable.getIntrinsicHeight());
				d = defaultDrawable;
			}
		}catch(Exception e){
		}
		return d;
	}
	
	
	
}
