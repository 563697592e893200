/*
 * Passes the tapped position in the option menu to the fragment's openMenuItem, which opens the
 * entry at that index.
 */
package cn.melrodor.jxtapp;

import android.view.View;
import android.widget.AdapterView;

/**
 * 选项菜单中item的点击监听器
 */
class OptionMenuItemClickListener implements AdapterView.OnItemClickListener{
	
	final OptionFragment fragment;
	
	OptionMenuItemClickListener(OptionFragment fragment){
		this.fragment = fragment;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		fragment.openMenuItem(position);
	}
}
