/*
 * Posts the upload-screen request off the main thread and turns the outcome into a uiHandler
 * message. A reply that parses as an integer is sent as that code. Any other reply goes out as
 * code 19 with the text as obj. No network sends -6, and an exception from the check or the
 * request sends -5.
 */
package cn.melrodor.jxtapp;

import android.os.Message;

import java.util.Map;

import cn.melrodor.jxtapp.util.CommonUtils;
import cn.melrodor.jxtapp.util.HttpUtil;

class ClassPhotoUploadThread extends Thread {
    final ClassPhotoUploadActivity activity;
    Map params;
    String url;
    
    public ClassPhotoUploadThread(final ClassPhotoUploadActivity activity,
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
                String reply = HttpUtil.postRequest(url, params,
                        "GBK");
                // A numeric reply is a status code; anything else is passed on as data
                try {
                    // E.g. a reply of "20" reaches the handler's success case, while a JSON body
                    // fails to parse and takes the code-19 path.
                    int msgWhat = Integer.parseInt(reply);
                    activity.uiHandler.sendEmptyMessage(msgWhat);
                } catch (Exception e) {
                    Message msg = new Message();
                    msg.obj = reply;
                    msg.what = 19;
                    activity.uiHandler.sendMessage(msg);
                }
            } else {
                activity.uiHandler.sendEmptyMessage(-6);
            }
        } catch (Exception e) {
            activity.uiHandler.sendEmptyMessage(-5);
        }
    }
}
