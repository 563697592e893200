/*
 * Pull-down resets currentPage to 1 and pull-up adds one to it; both then post 1 to loadHandler.
 * Because ListMainHandler clears items only on page 1, a pull-down replaces the list and a pull-up
 * appends to it.
 */
package cn.melrodor.jxtapp;

import com.handmark.pulltorefresh.library.e;
import com.handmark.pulltorefresh.library.m;

/**
 * 下拉、上拉刷新监听
 */
class ListMainRefreshListener implements m{
	
	final ListMainFragment fragment;
	
	ListMainRefreshListener(ListMainFragment fragment){
		this.fragment=fragment;
	}
    @Override
	public void a(e refreshView) {
    	fragment.refreshListView.l();
        fragment.currentPage=1;
		fragment.loadHandler.sendEmptyMessage(1);
    }
	
	@Override
	public void b(e refreshView) {
		fragment.refreshListView.l();
		fragment.currentPage=fragment.currentPage+1;
		fragment.loadHandler.sendEmptyMessage(1);
	}
}
