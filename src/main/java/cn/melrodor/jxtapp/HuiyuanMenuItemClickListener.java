/*
 * Passes the tapped position straight to HuiyuanFragment.handleMenuClick; the view and id
 * arguments are not used.
 */
package cn.melrodor.jxtapp;

import android.view.View;
import android.widget.AdapterView;

class HuiyuanMenuItemClickListener implements AdapterView.OnItemClickListener{
	
	final HuiyuanFragment fragment;
	
	HuiyuanMenuItemClickListener(HuiyuanFragment fragment){
		this.fragment=fragment;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		this.fragment.handleMenuClick(position);
	}

}
