/*
 * Html.ImageGetter that maps an img source to a file in the jxtApp_2015 folder on external
 * storage. The file name is keyGenerator.digest of baseUrl plus the source, followed by the URL's
 * last dot-separated segment as the extension. It returns the decoded drawable bounded to its
 * intrinsic size, or null when the file is absent or cannot be loaded.
 */
package cn.melrodor.jxtapp.util;

import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.text.Html;
import android.util.Log;

import java.io.File;

/**
 * Html.ImageGetter，从本地缓存读取图片
 */
class ImageGetterBridge implements Html.ImageGetter {
    private Md5Hasher keyGenerator;

    final ImageDownloadTask task;

    ImageGetterBridge(ImageDownloadTask task) {
        this.task = task;
        keyGenerator = new Md5Hasher();
    }

    @Override
    public Drawable getDrawable(String source) {
        Drawable drawable = null;
        try {
            String imageUrl = task.baseUrl + source;
            String cacheName = keyGenerator.digest(imageUrl);
            String desFilePath = new StringBuilder().append(Environment.getExternalStorageDirectory().toString()).append("/jxtApp_2015/").append(cacheName).append(".").append(imageUrl.split("\\.")[imageUrl.split("\\.").length - 1]).toString();
            if (new File(desFilePath).exists()) {
                drawable = Drawable.createFromPath(desFilePath);
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                Log.i("ImageAsync", " -->更新editText中图片");
            }
        } catch (Exception e) {
            // If createFromPath cannot decode the file it returns null, setBounds then throws, and
            // the result is null.
            drawable = null;
        }
        return drawable;
    }
}
