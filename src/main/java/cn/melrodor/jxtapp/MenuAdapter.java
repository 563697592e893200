/*
 * Feeds the menu view from the fragment's parallel iconResIds and titles arrays. iconResIds
 * decides the count, so titles must be at least as long.
 */
package cn.melrodor.jxtapp;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

// 主界面menu菜单
class MenuAdapter extends BaseAdapter {
    
	private Context context;
	final OptionFragment fragment;
	
	public MenuAdapter(OptionFragment fragment, Context context){
		this.fragment = fragment;
		this.context = context;
	}
	
	@Override
	public int getCount() {
		return fragment.iconResIds.length;
	}

	@Override
	public Object getItem(int position) {
		// The position itself serves as the item, so callers get an Integer index rather than menu
		// data.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Rows are inflated once and recycled afterwards. Every call rebinds both icon and title,
		// so a reused row never keeps another position's content.
		if(convertView==null){
			LayoutInflater layoutInflater=(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView=layoutInflater.inflate(R.layout.mainmenu, null);
		}
		TextView title = (TextView) convertView.findViewById(R.id.txtMenu);
		ImageView icon = (ImageView) convertView.findViewById(R.id.imgMenu);
		icon.setImageResource(fragment.iconResIds[position]);
		title.setText(fragment.titles[position]);
		return convertView;
	}
	
}
