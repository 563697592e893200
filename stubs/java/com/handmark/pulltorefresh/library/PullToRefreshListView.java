// Stand-in for the pull-to-refresh library (com.handmark.pulltorefresh), written for this
// project with only the members the app uses: a PullToRefreshBase holding a ListView.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListAdapter;
import android.widget.ListView;

public class PullToRefreshListView extends PullToRefreshBase<ListView> {

	public PullToRefreshListView(Context context) {
		super(context);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ListView createRefreshableView(Context context) {
		// Plain ListView; the library uses its own ListView subclass, built with the XML
		// attributes.
		return new ListView(context);
	}

	/** Gives the adapter to the inner ListView. */
	public void setAdapter(ListAdapter adapter) {
		getRefreshableView().setAdapter(adapter);
	}
}
