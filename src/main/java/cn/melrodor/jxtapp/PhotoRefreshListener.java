/*
 * Refresh listener for the photo grid. Both callbacks call refreshGridView.l() and then request
 * the whole album list again from getClassphotoGroup.jsp, sending uid, classid and pageFlag
 * through a PhotoPostThread whose reply goes to the activity's handler.
 */
package cn.melrodor.jxtapp;

import com.handmark.pulltorefresh.library.e;
import com.handmark.pulltorefresh.library.m;

import java.util.HashMap;
import java.util.Map;

class PhotoRefreshListener implements m {
	
	final ClassPhotoActivity activity;
	
	PhotoRefreshListener(ClassPhotoActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void a(e refreshView) {
		activity.refreshGridView.l();
		// The values are put in as the activity holds them at the moment of the refresh.
		Map map = new HashMap();
		map.put("uid", activity.uid);
		map.put("classid", activity.classId);
		map.put("pageFlag", activity.pageFlag);
		PhotoPostThread postThread = new PhotoPostThread(activity, map, activity.eeePhone + "jxt/getClassphotoGroup.jsp");
		postThread.start();
	}

	/**
	 * Same body as a(): both callbacks send the same request with the same pageFlag, so the result
	 * does not depend on which one fires.
	 */
	@Override
	public void b(e refreshView) {
		activity.refreshGridView.l();
		Map map = new HashMap();
		map.put("uid", activity.uid);
		map.put("classid", activity.classId);
		map.put("pageFlag", activity.pageFlag);
		PhotoPostThread postThread = new PhotoPostThread(activity, map, activity.eeePhone + "jxt/getClassphotoGroup.jsp");
		postThread.start();
	}

}
