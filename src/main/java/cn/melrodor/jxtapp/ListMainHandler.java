/*
 * Applies load results for ListMainFragment on this handler's thread. Message 1 shows an error
 * toast, 2 merges dataList into items and refreshes the adapter, and 4 signals that no more data
 * exists. Each path calls refreshListView.k().
 */
package cn.melrodor.jxtapp;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

/**
 * 数据更新处理
 *
 */
class ListMainHandler extends Handler{
	
	final ListMainFragment fragment;
	
	ListMainHandler(ListMainFragment fragment){
		this.fragment=fragment;
	}
	
    @Override
	public void handleMessage(Message msg){
    	synchronized (this) {
    		try {
    			switch (msg.what) {
    			case 1:
    				Toast.makeText(fragment.getActivity(), "发生未知错误！！", Toast.LENGTH_LONG).show();
    				fragment.refreshListView.k();
    				break;
    			case 2:
    				// 先清空之前的Items
    				if(fragment.currentPage==1){
    					// 清除旧式数据
    					if(fragment.items.size()>0){
    						fragment.items.clear();
    					}
    				}
    				Log.d(ListMainFragment.TAG, "curPage="+fragment.currentPage
										    				+",tempData.size()"+fragment.dataList.size());
					fragment.listView.requestLayout();
				
					fragment.items.addAll(fragment.dataList);
					Log.d(ListMainFragment.TAG, "curPage="+fragment.currentPage
												+",data.size()"+fragment.items.size());
					fragment.adapter.notifyDataSetChanged();
					fragment.refreshListView.k();
					
				Toast.makeText(fragment.getActivity(), "成功加载数据！！", Toast.LENGTH_SHORT).show();
    				break;
    			case 4:
    				fragment.refreshListView.k();
    				Log.d(ListMainFragment.TAG, "没有等多数据了");
    				break;
    			default:
    				break;
    			}
    		} catch (Exception e) {
    			e.printStackTrace();
    		}
		}
        super.handleMessage(msg);
	}
}
