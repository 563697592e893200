/*
 * a restarts loading from page 1 and b moves to the next page; each calls l() on
 * pullToRefreshGrid, updates currentPage and sends message 1 to workerHandler.
 */
package cn.melrodor.jxtapp;

import com.handmark.pulltorefresh.library.e;
import com.handmark.pulltorefresh.library.m;

class GroupDetailRefreshListener implements m {

	final ClassPhotoGroupDetailActivity activity;

	GroupDetailRefreshListener(ClassPhotoGroupDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void a(e refreshView) {
		this.activity.pullToRefreshGrid.l();
		// GroupDetailHandler clears photoList only when currentPage is 1, so this reset makes the
		// next result replace the list.
		this.activity.currentPage = 1;
		this.activity.workerHandler
				.sendEmptyMessage(1);
	}

	@Override
	public void b(e refreshView) {
		this.activity.pullToRefreshGrid.l();
		this.activity.currentPage = (1 + this.activity.currentPage);
		this.activity.workerHandler
				.sendEmptyMessage(1);
	}
}
