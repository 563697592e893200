/*
 * Decides during a scroll whether MyScrollView should intercept touches. A mostly horizontal move
 * clears the shared static flag, and because the test runs only while the flag is true, nothing
 * here sets it back.
 */
package cn.melrodor.jxtapp.util;

import android.view.GestureDetector;
import android.view.MotionEvent;

class ScrollGestureListener extends GestureDetector.SimpleOnGestureListener {
	
	final MyScrollView scrollView;

	ScrollGestureListener(MyScrollView scrollView) {
		this.scrollView = scrollView;
	}
	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		//如果滑动的竖直方向位移长度小于水平方向的长度，则不拦截子控件的事件
		if(MyScrollView.interceptEnabled){
		if (Math.abs(distanceY) < Math.abs(distanceX)) {
			MyScrollView.interceptEnabled = false;
		} else {
			MyScrollView.interceptEnabled = true;
		}
		}
		return MyScrollView.interceptEnabled;
	}
}
