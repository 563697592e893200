/*
 * Handler on the FloatTextToast's own looper that calls show again for message code 1, forming the
 * retry loop until the anchor has a position.
 */
package cn.melrodor.jxtapp.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Handler，处理Toast显示
 */
class ToastHandler extends Handler {

    final FloatTextToast toast;

    public ToastHandler(FloatTextToast toast, Looper looper) {
        super(looper);
        this.toast = toast;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            // Messages with any other code are ignored.
            case 1:
                toast.show();
                break;
        }
    }
}
