// Stand-in for the BottomView library (com.tandong.bottomview), written for this project with
// only the members the app calls: a Dialog in the given theme whose content is the given
// layout, shown full width at the bottom of the screen.
package com.tandong.bottomview.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

public class BottomView {

	private final Dialog dialog;
	private final View view;
	private int animationStyle;

	/** The layout is inflated at once, so getView() can be used before the dialog is shown. */
	public BottomView(Context context, int themeResId, int layoutResId) {
		dialog = new Dialog(context, themeResId);
		view = LayoutInflater.from(dialog.getContext()).inflate(layoutResId, null);
		dialog.setContentView(view);
	}

	/** Window animation style (a style resource) used when the dialog shows and hides. */
	public void setAnimation(int animationStyle) {
		this.animationStyle = animationStyle;
	}

	public View getView() {
		return view;
	}

	/**
	 * Shows the dialog at the bottom, full width. The flag tells whether a touch outside the
	 * dialog dismisses it (the app passes false: its confirm dialogs close by their buttons).
	 */
	public void showBottomView(boolean cancelOnTouchOutside) {
		Window window = dialog.getWindow();
		if (window != null) {
			window.setGravity(Gravity.BOTTOM);
			window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			if (animationStyle != 0) {
				window.setWindowAnimations(animationStyle);
			}
		}
		dialog.setCanceledOnTouchOutside(cancelOnTouchOutside);
		dialog.show();
	}

	public void dismissBottomView() {
		if (dialog.isShowing()) {
			dialog.dismiss();
		}
	}
}
