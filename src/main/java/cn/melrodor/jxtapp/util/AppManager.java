/*
 * Application subclass that records itself as a static singleton in onCreate and keeps a list of
 * registered activities so they can be finished. At process start it also sets up the global
 * ImageLoader and Joda time-zone data.
 */
package cn.melrodor.jxtapp.util;

import android.app.Activity;
import android.app.Application;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 应用程序入口
 */
public class AppManager extends Application {
    /**
     * Set only in onCreate, so getInstance returns null until the application object has been
     * created.
     */
    private static AppManager instance;

    /**
     * Filled by registerActivity. The list does not reject duplicates, and finishActivity removes
     * only the first matching entry.
     */
    private List activities = new ArrayList();
    private Map viewCache = new HashMap();
    private Map tagCache = new HashMap();

    public static AppManager getInstance() {
        return instance;
    }

    public void registerActivity(Activity activity) {
        activities.add(activity);
    }

    public void finishActivity(Activity activity) {
        if (null != activity) {
            activities.remove(activity);
            activity.finish();
        }
    }


    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        //ImageLoader全局配置
        if (!ImageLoader.getInstance().isInited()) {
            // Guarded by isInited, so the loader is initialised once with default builder
            // settings.
            ImageLoaderConfiguration configuration = new ImageLoaderConfiguration.Builder(getApplicationContext()).build();
            ImageLoader.getInstance().init(configuration);
        }
        //joda日期和时区支持
        net.danlew.android.joda.JodaTimeAndroid.init(this);
    }
}
