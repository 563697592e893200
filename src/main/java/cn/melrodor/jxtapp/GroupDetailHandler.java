/*
 * Applies results to the group detail screen on the handler's thread, switching on msg.what. Code
 * 1 shows an error toast, code 2 merges newly loaded photoItems into photoList and refreshes the
 * grid, code 3 only logs, and code 4 logs that there is no more data. Exceptions from any case are
 * caught and printed, and super.handleMessage runs afterwards.
 */
package cn.melrodor.jxtapp;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

class GroupDetailHandler extends Handler {
	final ClassPhotoGroupDetailActivity activity;

	GroupDetailHandler(ClassPhotoGroupDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		synchronized (this) {
			try {
				switch (msg.what) {
				case 1:
					Toast.makeText(this.activity, "发生未知错误！！", Toast.LENGTH_LONG)
							.show();
					this.activity.pullToRefreshGrid.k();
					break;
				case 2:
					// Only a page-1 load replaces the list; later pages append, e.g. page 2 keeps
					// the old photos and adds photoItems after them.
					if (this.activity.currentPage == 1
							&& this.activity.photoList.size() > 0) {
						this.activity.photoList.clear();
					}
					Log.d(ClassPhotoGroupDetailActivity.TAG, "curPage="
							+ this.activity.currentPage + ",tempData.size()"
							+ this.activity.photoItems.size());
					this.activity.gridView.requestLayout();
					this.activity.photoList.addAll(this.activity.photoItems);
					this.activity.adapter.notifyDataSetChanged();
					this.activity.pullToRefreshGrid.k();
					Toast.makeText(this.activity, "成功加载数据！！", Toast.LENGTH_SHORT)
							.show();
					break;
				case 3:
					if (this.activity.columnSpacing != 0)
						Log.d(ClassPhotoGroupDetailActivity.TAG, "应该显示页脚的");
					break;
				case 4:
					Log.d(ClassPhotoGroupDetailActivity.TAG, "没有等多数据了");
					this.activity.pullToRefreshGrid.k();
					break;
				default:
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		super.handleMessage(msg);
	}
}
