/*
 * Handles the leave-word screen's load results. Message 1 shows an error toast. Message 2 rebuilds
 * items with the original message first, built from the activity's extras and marked isFirst "1",
 * followed by the replies in loadedItems. Both paths end by calling refreshListView.k().
 */
package cn.melrodor.jxtapp;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import java.util.HashMap;
import java.util.Map;

/**
 * 数据更新处理
 */
class LeaveWordHandler extends Handler{
	
	final LeaveWordReverkActivity activity;
	
	LeaveWordHandler(LeaveWordReverkActivity activity){
		this.activity=activity;
	}
    @SuppressWarnings("unchecked")
	@Override
	public void handleMessage(Message msg){
    	synchronized (this) {
    		try {
    			switch (msg.what) {
    			case 1:
    				Toast.makeText(this.activity, "发生未知错误！！", Toast.LENGTH_LONG).show();
    				this.activity.refreshListView.k();
    				break;
    			case 2:
    				// 先清空之前的Items
    				if(this.activity.items.size()>0){
    					this.activity.items.clear();
    				}
    				Map<String,String> item=new HashMap<String,String>();
    				item.put("pkid", this.activity.extras.getString("pkid"));
    				item.put("classname", this.activity.extras.getString("classname"));
    				item.put("detail", this.activity.extras.getString("detail"));
    				item.put("classid", this.activity.extras.getString("classid"));
    				item.put("type", this.activity.extras.getString("type"));
    				item.put("tid", this.activity.extras.getString("tid"));
    				item.put("tname", this.activity.extras.getString("tname"));
    				item.put("shuxing", this.activity.extras.getString("shuxing"));
    				item.put("shijian", this.activity.extras.getString("shijian"));
    				// LeaveWordAdapter reads this flag to give position 0 the original-message
    				// layout.
    				item.put("isFirst", "1");
    				this.activity.items.add(item);
    				this.activity.listView.requestLayout();
    				// loadedItems is read here. The timer handler posts loadData's result only
    				// after loadData returns, so the replies are in place by the time message 2
    				// arrives.
    				this.activity.items.addAll(this.activity.loadedItems);
					this.activity.adapter.notifyDataSetChanged();
					this.activity.refreshListView.k();
					Toast.makeText(this.activity, "成功加载数据！！", Toast.LENGTH_SHORT).show();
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
