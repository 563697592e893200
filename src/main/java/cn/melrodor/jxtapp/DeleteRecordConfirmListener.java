/*
 * Confirm handler for deleting a sent record. It reads the push choice from the dialog's radio
 * group, then builds a delete request from the item's pkid, typeId and strType plus the user's
 * uid, and sends it through ListMainRequestThread. The list entry is removed and the adapter
 * refreshed straight after the thread starts, without waiting for the response.
 */
package cn.melrodor.jxtapp;

import android.content.DialogInterface;
import android.util.Log;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import java.util.HashMap;
import java.util.Map;

// 确认删除信息
class DeleteRecordConfirmListener implements DialogInterface.OnClickListener{
	
	// 数据项
	private final Map item;
	
	// 父容器对象
	private final View view;
	
	final ListItemAdapter owner;
	
	DeleteRecordConfirmListener(ListItemAdapter owner,View view, Map item){
		this.owner=owner;
		this.view=view;
		this.item=item;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// 获取是否推送的选项
		int radId=((RadioGroup)view.findViewById(R.id.radioSelect)).getCheckedRadioButtonId();	
		// The text of the checked button decides the value.
		CharSequence selected=((RadioButton)view.findViewById(radId)).getText();
		String maili="1";
		// Only the exact text 否 gives maili "0". Any other checked button, such as 是, leaves it at
		// "1".
		if("否".equals(selected)){
			maili="0";
		}
		Log.d(ListMainFragment.TAG, "maili="+maili);
		
		// 已经选中选项，构建请求参数
		// 获取Item中的typeId
		String pkid=(String) this.item.get("pkid");
		String typeId=(String) this.item.get("typeId");
		String strType=(String) this.item.get("strType");
		// 构建http的请求参数
		Map params=new HashMap();
		params.put("pkid", pkid);
		params.put("typeId", typeId);
		params.put("strType", strType);
		params.put("maili", maili);
		params.put("uid",this.owner.fragment.uid);
		params.put("action", "del");
		params.put("flag", owner.fragment.getFlag());
		ListMainRequestThread thread=new ListMainRequestThread(this.owner.fragment,params,this.owner.fragment.serverUrl+this.owner.fragment.opInfoUrl);
		thread.start();
		
		// Removes one entry equal to this map, comparing by Map equality.
		this.owner.fragment.items.remove(item);
		
		this.owner.notifyDataSetChanged();
		
		Toast.makeText(this.owner.fragment.getActivity(), "已成功删除该条信息！！",Toast.LENGTH_SHORT).show();
	}
	
}
