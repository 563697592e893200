/*
 * Shows a text toast placed just below an anchor view and shifted left of the anchor's centre.
 * Each instance owns a HandlerThread. show reads the anchor's window position, and while that is
 * still (0,0) it has ToastHandler call show again after 100 ms on that thread. Once a position is
 * known, show computes the offset, shows the toast and quits the thread.
 */
package cn.melrodor.jxtapp.util;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.HandlerThread;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.melrodor.jxtapp.R;

public class FloatTextToast {

    private Toast toast;
    private TextView textView;
    private Context context;
    private View anchor;
    private HandlerThread thread;
    /**
     * Bound to the looper of thread, so every retried show runs on that thread rather than on the
     * caller's.
     */
    private ToastHandler handler;


    private FloatTextToast(Context context, View anchor) {
        this.anchor = anchor;
        this.context = context;

        toast = new Toast(this.context);

        textView = new TextView(this.context);
        textView.setBackgroundResource(R.drawable.float_text_toast_bg);
        textView.setTextColor(Color.BLACK);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);

        toast.setView(textView);

        // Each instance starts its own HandlerThread, which runs the delayed retries of show() and
        // quits once the toast is shown.
        thread = new HandlerThread("FloatTextToast");
        thread.start();
        this.handler = new ToastHandler(this, thread.getLooper());
    }

    public static FloatTextToast makeText(Context context, View anchor, String showText, int duration) {
        FloatTextToast toast = new FloatTextToast(context, anchor);
        toast.textView.setText(showText);
        toast.toast.setDuration(duration);
        return toast;
    }

    /**
     * Public for the callers that make the toast; ToastHandler calls it again on retry.
     */
    public final void show() {
        final int[] location = getLocationOnScreen();
        // Position (0,0) is read as the anchor not yet being placed, so show keeps retrying every
        // 100 ms until some other position is reported.
        if (location[0] == 0 && location[1] == 0) {
            // Code 1 is the only message that ToastHandler acts on.
            handler.sendEmptyMessageDelayed(1, 100);
        } else {
            Rect rect = computeToastPosition(location);
            toast.setGravity(Gravity.LEFT | Gravity.TOP, rect.left, rect.top);
            toast.show();
            // Quitting the looper ends the retries, because no further delayed message is handled
            // after the toast is shown.
            thread.quit();
        }
    }

    /**
     * 获取该view在窗口中的位置
     * @return
     */
    private int[] getLocationOnScreen() {
        int[] location = new int[2];
        anchor.getLocationInWindow(location);
        return location;
    }

    private Rect computeToastPosition(int[] anchorPosition) {
        Rect visibleFrame = new Rect();
        anchor.getWindowVisibleDisplayFrame(visibleFrame);
        // The top of the visible frame is taken as the status bar height and subtracted from the
        // window y coordinate.
        final int statusbarSize = visibleFrame.top;

        // The measured width is truncated, scaled by 0.1875 and truncated again: 200 px of text
        // gives 37.
        final int textWidth = (int) ((int) textView.getPaint().measureText((String) textView.getText()) * 0.1875);

        // Example: anchor x = 100, width 80 and textWidth 37 give left = 100 + 40 - 37 = 103.
        int rootLeft = anchorPosition[0] + anchor.getWidth() / 2 - textWidth;
        // Example: anchor y = 300, status bar 50 and height 40 give top = 290, the anchor's bottom
        // edge relative to the visible frame.
        int rootTop = anchorPosition[1] - statusbarSize + anchor.getHeight();
        Rect result = new Rect();

        result.left = rootLeft;
        result.top = rootTop;
        return result;
    }
}
