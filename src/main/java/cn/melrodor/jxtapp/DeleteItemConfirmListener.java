/*
 * Handles the confirm button of the delete dialog for a list item. It sends a delete request with
 * the item's pkid and tflag on a background thread. It then drops the item from the fragment's
 * list and refreshes the adapter at once, without waiting for the server.
 */
package cn.melrodor.jxtapp;

import android.content.DialogInterface;
import android.widget.Toast;

import java.util.HashMap;
import java.util.Map;

//确认删除信息
class DeleteItemConfirmListener implements DialogInterface.OnClickListener{
	
	// 要删除的数据
	private final Map item;
	
	final ListItemAdapter owner;
	
	DeleteItemConfirmListener(ListItemAdapter owner,Map item){
		this.owner=owner;
		this.item=item;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// 获取Item中的pkid和tflag
		String pkid=(String) this.item.get("pkid");
		String tflag=(String) this.item.get("tflag");
		// 构建http的请求参数
		Map params=new HashMap();
		params.put("pkid", pkid);
		params.put("classid", owner.fragment.getFkid());
		params.put("tflag", tflag);
		params.put("action", "del");
		params.put("flag", owner.fragment.getFlag());
		// The request runs off the UI thread. If it throws, the thread posts 1 to the fragment's
		// uiHandler, which ListMainHandler shows as an error toast.
		ListMainRequestThread thread=new ListMainRequestThread(this.owner.fragment,params,this.owner.fragment.serverUrl+this.owner.fragment.opInfoUrl);
		thread.start();
		this.owner.fragment.items.remove(item);
		
		this.owner.notifyDataSetChanged();
		Toast.makeText(this.owner.fragment.getActivity(), "已成功删除该条记录！！",Toast.LENGTH_SHORT).show();
	}
	
}
