/*
 * Sends the share-edit request off the main thread and reports a single code to the activity's
 * handler. A numeric reply is forwarded as its value. A non-numeric reply or any exception becomes
 * -5, and no network becomes -6.
 */
package cn.melrodor.jxtapp;

import java.util.Map;

import cn.melrodor.jxtapp.util.CommonUtils;
import cn.melrodor.jxtapp.util.HttpUtil;

class ClassShareEditThread extends Thread {
    final ClassShareEditActivity activity;
    Map params;
    String url;
    
    public ClassShareEditThread(final ClassShareEditActivity activity,
            final Map params, final String url) {
        super();
        this.activity = activity;
        this.params = params;
        this.url = url;
    }

    @Override
    public void run() {
        try {
            if (CommonUtils.isNetworkConnected(activity)) {
                String result = HttpUtil.postRequest(url, params, "GBK");
                try {
                    // E.g. a reply of "20" becomes the success code, while any text reply becomes
                    // -5.
                    int msgWhat = Integer.parseInt(result);
                    activity.handler.sendEmptyMessage(msgWhat);
                } catch (Exception e) {
                    activity.handler.sendEmptyMessage(-5);
                }
            } else {
                activity.handler.sendEmptyMessage(-6);
            }
        } catch (Exception e) {
                activity.handler.sendEmptyMessage(-5);
        }
    }
}
