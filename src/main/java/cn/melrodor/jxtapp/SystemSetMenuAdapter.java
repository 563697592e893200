/*
 * Lists three fixed settings entries, the last showing the activity's version. Each row is
 * inflated from publishdialogfragment and forced to a height of 90dp. The item and id of each row
 * are just its position, so rows can be told apart only by index 0, 1 or 2.
 */
package cn.melrodor.jxtapp;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 *菜单项适配器
 */
class SystemSetMenuAdapter extends BaseAdapter{
	
	final SystemSetActivity activity;
	private Context context;
	
	
	private String[] items;
	

	public SystemSetMenuAdapter(SystemSetActivity activity,Context context) {
		this.activity = activity;
		// version is read only once, here, so a later change in the activity does not reach the
		// third label.
		items = new String[]{"清除系统缓存","在线更新系统","关于V"+activity.version+"版本"};
		this.context=context;
	}

	@Override
	public int getCount() {
		return items.length;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
	            LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	            view = inflater.inflate(R.layout.publishdialogfragment, null);
		    }
		    
		//将90dp换算为像素高度
		    float computedHeight=TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 90, 
		    		context.getResources().getDisplayMetrics());
		    // A list-based parent needs AbsListView.LayoutParams on its rows; at a density of 2.0,
		    // 90dp becomes 180 pixels.
		    AbsListView.LayoutParams layoutParams=new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,(int)computedHeight);
		    view.setLayoutParams(layoutParams);
		    TextView txtView = (TextView)view.findViewById(R.id.txtMenu);
		    //设置菜单项标题
		    txtView.setText(items[position]);
		    return view;
	}
}
