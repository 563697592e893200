/*
 * Feeds a list or grid with one row per entry in the fragment's categoryTitles, pairing each title
 * with the icon at the same index in categoryIcons. A row is inflated from the
 * publishdialogfragment layout only when no recycled view is offered, and its text and image are
 * set again on every call.
 */
package cn.melrodor.jxtapp;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

/**
 *菜单项适配器
 */
class PublishMenuAdapter extends BaseAdapter{
	
	final PublishDialogFragment fragment;
	private Context context;
	
	
	public PublishMenuAdapter(PublishDialogFragment fragment,Context context) {
		this.fragment = fragment;
		this.context=context;
	}

	@Override
	public int getCount() {
		// Row count follows categoryTitles, so categoryIcons needs at least as many entries or
		// getView fails at the extra positions.
		return fragment.categoryTitles.length;
	}

	@Override
	public Object getItem(int position) {
		// The item is just its position; no data object is exposed.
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
		    TextView txtView = (TextView)view.findViewById(R.id.txtMenu);
		    ImageView imgView = (ImageView)view.findViewById(R.id.imgMenu);
		    //设置菜单项图标和标题
		    txtView.setText(fragment.categoryTitles[position]);
		    // Resolved through the fragment's resources, so the fragment must be attached when
		    // rows are built.
		    Drawable image = fragment.getResources().getDrawable(fragment.categoryIcons[position]);
		    imgView.setImageDrawable(image);
		    return view;
	}
}
