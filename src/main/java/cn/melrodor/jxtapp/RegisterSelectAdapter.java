/*
 * Supplies one row per entry in the activity's icons array, each showing that icon and the title
 * at the same index. Rows are inflated from the mainmenu layout only when no recycled view is
 * given.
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

/**
 *菜单项适配器
 */
class RegisterSelectAdapter extends BaseAdapter{
	
	final RegisterSelectActivity activity;
	private Context context;

	public RegisterSelectAdapter(RegisterSelectActivity activity,Context context) {
		this.activity = activity;
		this.context=context;
	}

	@Override
	public int getCount() {
		// Row count follows icons, so titles needs at least as many entries.
		return activity.icons.length;
	}

	@Override
	public Object getItem(int position) {
		// Position serves as both item and id; the adapter keeps no data of its own.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled convertView still shows the old row's content, so both fields below must be
		// set on every call.
		View view = convertView;
		if (view == null) {
	            LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	            view = inflater.inflate(R.layout.mainmenu, null);
		    }
		    // Both views are looked up on each call because no holder caches them.
		    TextView txtView = (TextView)view.findViewById(R.id.txtMenu);
		    ImageView imgView = (ImageView)view.findViewById(R.id.imgMenu);
		    imgView.setImageResource(activity.icons[position]);
		    txtView.setText(activity.titles[position]);
		    return view;
	}

}
