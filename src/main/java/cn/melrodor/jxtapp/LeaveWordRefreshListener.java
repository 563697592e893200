/*
 * Both pull directions do the same thing: call refreshListView.l() and post 1 to the activity's
 * loadHandler. Code 1 is the one LeaveWordTimerHandler treats as a load request.
 */
package cn.melrodor.jxtapp;

import com.handmark.pulltorefresh.library.e;
import com.handmark.pulltorefresh.library.m;

/**
 * 下拉、上拉刷新监听
 */
class LeaveWordRefreshListener implements m{
	
	final LeaveWordReverkActivity activity;
	
	LeaveWordRefreshListener(LeaveWordReverkActivity activity){
		this.activity=activity;
	}
    @Override
	public void a(e refreshView) {
    	this.activity.refreshListView.l();
    	this.activity.loadHandler.sendEmptyMessage(1);
    }
	@Override
	public void b(e refreshView) {
		this.activity.refreshListView.l();
		this.activity.loadHandler.sendEmptyMessage(1);
	}
}
