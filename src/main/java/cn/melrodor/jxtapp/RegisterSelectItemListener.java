/*
 * Forwards a tapped row's position to the activity's openRegister and ignores the clicked view and
 * id, so the order of rows must match what openRegister expects.
 */
package cn.melrodor.jxtapp;

import android.view.View;
import android.widget.AdapterView;

//菜单项点击事件
class RegisterSelectItemListener implements AdapterView.OnItemClickListener {
	final RegisterSelectActivity activity;

	RegisterSelectItemListener(RegisterSelectActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		activity.openRegister(position);
	}
}
