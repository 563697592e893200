/*
 * Drives the bottom menu tabs. It keeps one detached ImageView and TextView per tab, holding that
 * tab's current icon, title and colour. highlightTab and setRoleTitles change those views and call
 * notifyDataSetChanged, so getView copies the new state into the inflated mainmenu rows.
 */
package cn.melrodor.jxtapp;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

public class MainMenuAdapter extends BaseAdapter{

	/**
	 * Holds four titles, so normalIcons may have at most four entries; a longer array makes the
	 * constructor index past the end of titles.
	 */
	private String[] titles = {"首页", "发送", "我的", "选项"};

	private ImageView[] icons;

	private TextView[] labels;

	private int[] normalIcons;

	/**
	 * Must be at least as long as normalIcons, since highlightTab reads both arrays at the same
	 * index.
	 */
	private int[] selectedIcons;

	private Context context;

	/**
	 * Each tab starts with its normal icon and white 13sp text.
	 */
	public MainMenuAdapter(Context context, int[] normalIcons, int[] selectedIcons, int itemWidth, int itemHeight){
		this.context = context;
		icons = new ImageView[normalIcons.length];
		labels = new TextView[normalIcons.length];
		this.selectedIcons = selectedIcons;
		this.normalIcons = normalIcons;

		for(int i=0,count=normalIcons.length; i < count; i++){
			icons[i] = new ImageView(this.context);
			icons[i].setLayoutParams(new AbsListView.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
			icons[i].setAdjustViewBounds(false);
			icons[i].setImageResource(normalIcons[i]);

			labels[i] = new TextView(this.context);
			labels[i].setLayoutParams(new AbsListView.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
			labels[i].setText(titles[i]);
			// 这里可以用代码设置风格，更可以在values文件夹下配置
			labels[i].setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
			labels[i].setTextColor(this.context.getResources().getColor(R.color.white));
		}
	}

	/**
	 * 改变所选标签的状态
	 * @param index
	 */
	public void highlightTab(int index){
		// Only the tab at index gets its selected icon and huangseColor text. An index outside 0
		// to count minus 1 leaves every tab normal; for example, -1 clears the highlight.
		for (int i=0,count=icons.length; i < count; i++) {
			if(i == index){
				icons[i].setImageResource(selectedIcons[i]);
				labels[i].setTextColor(this.context.getResources().getColor(R.color.huangseColor));
			}else{
				icons[i].setImageResource(normalIcons[i]);
				labels[i].setTextColor(this.context.getResources().getColor(R.color.white));
			}
		}
		notifyDataSetChanged();
	}

	/**
	 * 设置角色属性
	 * @param role
	 */
	public void setRoleTitles(String role){
		String[] eTitles={"首页", "发送", "我的", "选项"};
		String[] tTitles={"首页", "信息", "我的", "选项"};
		// Role "3" shows 信息 as the second title. Any other role, null included, shows 发送.
		if("3".equals(role)){
			titles=tTitles;
		}else{
			titles=eTitles;
		}
		for (int i=0,count=icons.length; i < count; i++) {
			// 保留原标签的颜色，所选标签仍然高亮
			int color = labels[i].getCurrentTextColor();
			labels[i] = new TextView(this.context);
			labels[i].setLayoutParams(new AbsListView.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
			labels[i].setText(titles[i]);
			// 这里可以用代码设置风格，更可以在values文件夹下配置
			labels[i].setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
			labels[i].setTextColor(color);
		}
		notifyDataSetChanged();
	}
	
	public int getCount() {
		return icons.length;
	}

	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	public View getView(int position, View convertView, ViewGroup parent){
		// 动态生成主界面的菜单
		// 判断convertView是否存在，不存在就新建一个view，用LayoutInflator解析mainmenu
		if(convertView == null){

			LayoutInflater layoutInflater = (LayoutInflater)context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
			convertView = layoutInflater.inflate(R.layout.mainmenu, null);

		}

		TextView label = (TextView)convertView.findViewById(R.id.txtMenu);
		ImageView icon = (ImageView)convertView.findViewById(R.id.imgMenu);
		// 显示图片
		icon.setImageDrawable(icons[position].getDrawable());
		// 显示文字
		label.setText(labels[position].getText());
		label.setTextColor(labels[position].getCurrentTextColor());

		return convertView;
	}
}
