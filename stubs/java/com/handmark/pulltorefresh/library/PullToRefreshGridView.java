// Stand-in for the pull-to-refresh library (com.handmark.pulltorefresh), written for this
// project with only the members the app uses: a PullToRefreshBase holding a GridView.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class PullToRefreshGridView extends PullToRefreshBase<GridView> {

	public PullToRefreshGridView(Context context) {
		super(context);
	}

	public PullToRefreshGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected GridView createRefreshableView(Context context) {
		// Plain GridView built from the context alone; the library's version also receives the
		// layout's XML attributes.
		return new GridView(context);
	}
}
