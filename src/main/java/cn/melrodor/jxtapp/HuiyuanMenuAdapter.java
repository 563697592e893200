/*
 * Feeds menu entries from HuiyuanFragment's parallel iconList and titleList. Each row inflates the
 * mainmenu layout and fills its icon and label from the same index.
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

class HuiyuanMenuAdapter extends BaseAdapter{

	private Context context;

	final HuiyuanFragment fragment;

	public HuiyuanMenuAdapter(HuiyuanFragment fragment,Context context) {
		this.fragment=fragment;
		this.context = context;
	}

	@Override
	public int getCount() {
		// The count comes from iconList alone, so titleList must hold at least as many entries or
		// getView fails at that position.
		return this.fragment.iconList.size();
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
	public View getView(int position, View convertView, ViewGroup parent){
		// 动态生成菜单
		// 判断convertView是否存在，不存在就新建一个view，用LayoutInflator解析mainmenu
		if(convertView == null){

			LayoutInflater layoutInflater = (LayoutInflater)context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
			convertView = layoutInflater.inflate(R.layout.mainmenu, null);

		}

		TextView label = (TextView)convertView.findViewById(R.id.txtMenu);
		ImageView icon = (ImageView)convertView.findViewById(R.id.imgMenu);
		// 显示图片
		icon.setImageResource(this.fragment.iconList.get(position));
		// 显示文字
		label.setText(this.fragment.titleList.get(position));

		return convertView;
	}

}
