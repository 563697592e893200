/*
 * Adapts LeaveWordReverkActivity.items, a list of string maps, into two row kinds. The entry with
 * isFirst "1" uses leavewordreverkitemfrom and shows the original message with its class, sender,
 * type and time. Every other entry uses leavewordreverkitemto and shows just the time and text.
 * getItemViewType keeps the kinds apart, so a recycled view always has the layout its row needs.
 */
package cn.melrodor.jxtapp;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.Map;

/**
 * 适配器
 */
class LeaveWordAdapter extends BaseAdapter{  
	
	final LeaveWordReverkActivity activity;
	
    private Context context;
  
    public LeaveWordAdapter(LeaveWordReverkActivity activity,Context context) {
    	this.activity=activity;
        this.context = context;  
    }  
	@Override
	public int getCount() {
		return this.activity.items.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position rather than the map, so callers read activity.items directly for
		// data.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	// 原信息与回复是两种行布局，回收时不可混用
	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		// Type 0 is the original message and type 1 a reply; both stay within 0 to
		// getViewTypeCount() minus 1, as the list view requires.
		return "1".equals(this.activity.items.get(position).get("isFirst")) ? 0 : 1;
	}
	
	@SuppressLint("InflateParams")
	public View getView(int position, View convertView, ViewGroup parent) {
		
		Map<String,String> item = this.activity.items.get(position);  
		
		try{
			String isFirst=item.get("isFirst");
			// 判断convertView是否存在，不存在就新建一个view，用LayoutInflator解析layout文件
			if(convertView == null){  
				
				LayoutInflater inflater = (LayoutInflater)context.getSystemService(context.LAYOUT_INFLATER_SERVICE);  
				
				if("1".equals(isFirst)){
					convertView = inflater.inflate(R.layout.leavewordreverkitemfrom, null);
				}else{
					convertView = inflater.inflate(R.layout.leavewordreverkitemto, null);
				}
			}
			
			if("1".equals(isFirst)){
				// 获取列表项的控件
				TextView titleView = (TextView)convertView.findViewById(R.id.txtTitle);  
				TextView classnameView = (TextView)convertView.findViewById(R.id.txtClass);  
				TextView typeView = (TextView)convertView.findViewById(R.id.txtType);
				TextView shijianView=(TextView)convertView.findViewById(R.id.txtShijian);
				// 给各个控件赋值
				String classname=item.get("classname");
				String detail=item.get("detail");
				String tname=item.get("tname");
				String type=item.get("type");
				String shijian=item.get("shijian");
				titleView.setText(detail);
				classnameView.setText("班级："+classname);
				typeView.setText("发送者："+tname+"老师"+"   类别："+type);
				shijianView.setText("时间："+shijian);
			}else{
				String shijian=item.get("shijian");
				String detail=item.get("detail");
				// In the reply layout the txtTitle view carries the time, not a title.
				TextView shijianView=(TextView)convertView.findViewById(R.id.txtTitle);
				TextView detailView=(TextView)convertView.findViewById(R.id.txtDetail);
				shijianView.setText(shijian);
				detailView.setText(detail);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		
		return convertView;  
	}
}
