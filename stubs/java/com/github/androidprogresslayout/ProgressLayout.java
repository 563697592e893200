// Stand-in for the android-progress-layout library (com.github.androidprogresslayout), written
// for this project with only the members the app calls: a FrameLayout that hides its content
// and shows a centred ProgressBar while loading, or a centred message after an error.
package com.github.androidprogresslayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class ProgressLayout extends FrameLayout {

	private final ProgressBar progressBar;
	private final TextView errorView;
	/** Content views this layout made invisible, to be made visible again. */
	private final List<View> hidden = new ArrayList<View>();
	private boolean loading;
	private boolean error;

	public ProgressLayout(Context context) {
		this(context, null);
	}

	public ProgressLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ProgressLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleLarge);
		progressBar.setVisibility(GONE);
		errorView = new TextView(context);
		errorView.setGravity(Gravity.CENTER);
		errorView.setVisibility(GONE);
		super.addView(progressBar, -1, new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		super.addView(errorView, -1, new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT, Gravity.CENTER));
	}

	/** Content views (from XML or added later) go below the progress bar and the message. */
	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		int overlays = indexOfChild(progressBar) >= 0 ? 2 : 0;
		int contentCount = getChildCount() - overlays;
		if (index < 0 || index > contentCount) index = contentCount;
		super.addView(child, index, params);
		if (loading || error) hide(child);
	}

	/** A load starts: the content is hidden behind the progress bar, an old error goes. */
	public void showLoading() {
		loading = true;
		error = false;
		update();
	}

	/** The load is over: the progress bar goes; the content shows again unless an error is shown. */
	public void hideLoading() {
		loading = false;
		update();
	}

	/** The load failed: the message is shown in place of the content. */
	public void showError(String message) {
		loading = false;
		error = true;
		errorView.setText(message);
		update();
	}

	private void update() {
		progressBar.setVisibility(loading ? VISIBLE : GONE);
		errorView.setVisibility(error ? VISIBLE : GONE);
		if (loading || error) {
			for (int i = 0; i < getChildCount(); i++) {
				View child = getChildAt(i);
				if (child != progressBar && child != errorView) hide(child);
			}
		} else {
			for (View child : hidden) {
				if (child.getParent() == this) child.setVisibility(VISIBLE);
			}
			hidden.clear();
		}
	}

	private void hide(View child) {
		if (child.getVisibility() == VISIBLE) {
			child.setVisibility(INVISIBLE);
			hidden.add(child);
		}
	}
}
