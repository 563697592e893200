/*
 * ScrollView that intercepts a touch only when both the normal ScrollView rule and its
 * GestureDetector, driven by ScrollGestureListener, accept the event. It resets the shared
 * interceptEnabled flag to true at the end of each gesture.
 */
package cn.melrodor.jxtapp.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class MyScrollView extends ScrollView {
    /**
     * Static, so one value is shared by all instances; it is set true by the attribute constructor
     * and on every ACTION_UP.
     */
    public static boolean interceptEnabled;

    private GestureDetector gestureDetector;

    public MyScrollView(Context context) {
        super(context);
    }
    public MyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestureDetector = new GestureDetector(new ScrollGestureListener(this));
        interceptEnabled = true;
    }


    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if(ev.getAction()==MotionEvent.ACTION_UP){
            interceptEnabled = true;
        }
        // && short-circuits, so the detector sees only events that ScrollView would already
        // intercept.
        return super.onInterceptTouchEvent(ev) && gestureDetector
                .onTouchEvent(ev);
    }
}
