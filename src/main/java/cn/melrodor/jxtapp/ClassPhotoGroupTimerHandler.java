/*
 * Runs on the looper given at construction. On message 1 it calls the activity's loadPhotos and
 * sends the returned value to the activity's uiHandler as a message code, one second later.
 */
package cn.melrodor.jxtapp;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class ClassPhotoGroupTimerHandler extends Handler {
    final ClassPhotoGroupDetailActivity activity;
    private int pendingWhat;
    
    public ClassPhotoGroupTimerHandler(
            final ClassPhotoGroupDetailActivity activity,
            final Looper looper) {
        super(looper);
        this.activity = activity;
    }
    
    @Override
    public void handleMessage(Message msg) {
        synchronized (this) {
            // Any message code other than 1 does nothing.
            switch (msg.what) {
            case 1:
                pendingWhat = activity.loadPhotos();
                activity.uiHandler.sendEmptyMessageDelayed(pendingWhat,
                        1000L);
                break;
            }
        }
    }
}
