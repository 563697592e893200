/*
 * Forwards a tap on the main menu list to the activity, which shows the tab whose index equals the
 * tapped position.
 */
package cn.melrodor.jxtapp;

import android.view.View;
import android.widget.AdapterView;

/**
 * menu菜单点击监听器
 */
class MainMenuItemClickListener implements AdapterView.OnItemClickListener{
	final MainActivity activity;
	
	MainMenuItemClickListener(MainActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		activity.showTab(position);
	}
}
