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
    public Drawable getDrawable(String s) {
        Drawable d = null;
        try {
            String baseUrl = task.baseUrl + s;
            String cacheName = keyGenerator.digest(baseUrl);
            // The cache path is external storage plus /jxtApp_2015/, the digest of the full URL,
            // and the text after the last dot, so a.png gives <digest>.png. A URL with no dot uses
            // the whole URL as the extension.
            String desFilePath = new StringBuilder().append(Environment.getExternalStorageDirectory().toString()).append("/jxtApp_2015/").append(cacheName).append(".").append(baseUrl.split("\\.")[baseUrl.split("\\.").length - 1]).toString();
            if (new File(desFilePath).exists()) {
                d = Drawable.createFromPath(desFilePath);
                // Bounds are set to the image's own intrinsic size.
                d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
                Log.i("ImageAsync", " -->更新editText中图片");
            }
        } catch (Exception e) {
            d = null;
        }
        return d;
    }
}
