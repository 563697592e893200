/*
 * Fills a list of class photo albums from activity.groups and handles each row's rename and delete
 * buttons. getView shows the truncated album name and its photo count, writes the row index into
 * the album map and tags both buttons with that map. onClick opens either a rename dialog, whose
 * confirm goes to GroupEditConfirmListener, or a delete confirmation handled by
 * GroupDeleteConfirmListener. Both listeners then update groups and refresh this adapter.
 */
package cn.melrodor.jxtapp;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.melrodor.jxtapp.util.CommonUtils;
import cn.melrodor.jxtapp.util.DialogUtils;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Map;

@SuppressLint("InflateParams")
class ClassPhotoGroupAdapter extends BaseAdapter implements
		OnClickListener {
	final ClassPhotoActivity activity;
	private Context context;

	public ClassPhotoGroupAdapter(ClassPhotoActivity activity, Context context) {
		this.activity = activity;
		this.context = context;

	}

	@Override
	public int getCount() {
		return this.activity.groups.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	@SuppressLint("InflateParams")
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = ((LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
							R.layout.classphotoitem, null);
		}

		if (this.activity.groups.size() > 0) {
			Map m = (Map) this.activity.groups.get(position);
			// The index saved as text here is what GroupEditConfirmListener parses to replace this
			// entry in groups, e.g. "2" becomes groups.set(2, ...).
			m.put("position", Integer.toString(position));

			String strGroupName = (String) m.get("strGroupName");
			String strGroupPic = (String) m.get("strGroupPic");
			String iCount = (String) m.get("iCount_group");
			String strPkid = (String) m.get("strPkid");
			String isDef = (String) m.get("isDef");

			convertView.setTag(position);

			TextView tvName = (TextView) convertView.findViewById(R.id.txtName);
			TextView tvCount = (TextView) convertView.findViewById(R.id.txtInfo);
			TextView tvTitle = (TextView) convertView
					.findViewById(R.id.txtTitle);
			ImageButton btnDelete = (ImageButton) convertView
					.findViewById(R.id.btnDelete);
			ImageButton btnEdit = (ImageButton) convertView
					.findViewById(R.id.btnEdit);
			btnDelete.setTag(m);
			btnDelete.setOnClickListener(this);
			btnEdit.setTag(m);
			btnEdit.setOnClickListener(this);

			// The name is passed through CommonUtils.truncateString with a limit of 6, and the
			// count gets the suffix 张, e.g. iCount "12" shows "12张".
			String shortName = CommonUtils.truncateString(strGroupName, 6);
			tvTitle.setVisibility(View.GONE);

			tvName.setText(shortName);
			tvCount.setText(iCount + "张");

			// 如果是默认相册，则不能修改和删除
			if ("1".equals(isDef)) {
				Log.d(ClassPhotoActivity.LOG_TAG, "strPkid=" + strPkid);
				btnEdit.setVisibility(View.GONE);
				btnDelete.setVisibility(View.GONE);
			} else {
				// 有班主任权限才能修改或删除
				Log.d(ClassPhotoActivity.LOG_TAG, "strPkid=" + strPkid
						+ ",BzrCount=" + this.activity.bzrCount);
				// Albums that are not default get edit and delete only when activity.bzrCount is
				// above 0.
				if (this.activity.bzrCount > 0) {
					btnEdit.setVisibility(View.VISIBLE);
					// Delete is offered only for an empty album: iCount "5" hides it and "0" shows
					// it, while edit stays visible either way.
					if(Integer.parseInt(iCount) > 0)
						btnDelete.setVisibility(View.GONE);
					else
						btnDelete.setVisibility(View.VISIBLE);
				} else {
					btnEdit.setVisibility(View.GONE);
					btnDelete.setVisibility(View.GONE);
				}
			}
			
			final ImageView img = (ImageView) convertView
					.findViewById(R.id.imgMenu);
			img.setLayoutParams(new LinearLayout.LayoutParams(
					(int) this.activity.dimension,
					(int) this.activity.dimension));
			img.setScaleType(ScaleType.CENTER_CROP);
			// The image is loaded through the shared ImageLoader with the activity's imageOptions,
			// into a square of dimension by dimension cropped to fit.
			ImageLoader.getInstance().displayImage(strGroupPic, img,
					this.activity.imageOptions);

		}
		return convertView;
	}

	@Override
	public void onClick(View v) {
		final Map tag = (Map) v.getTag();
		if (v.getId() == R.id.btnEdit) {

			// The rename dialog is built from its own layout and pre-filled with the full,
			// untruncated album name taken from the map.
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View view = inflater.inflate(R.layout.classphoteedit, null);
			TextView tv = (TextView) view.findViewById(R.id.txtName);
			final EditText et = (EditText) view.findViewById(R.id.edtName);

			et.setText((CharSequence) tag.get("strGroupName"));
			tv.setText("专辑名称：");
			DialogUtils.showCustomDialog(context, "修改相册专辑", view, "确认", "取消",
					new GroupEditConfirmListener(this, et, tag),
					new GroupEditCancelListener(this));
		} else if (v.getId() == R.id.btnDelete) {
			// Confirming passes the album map to GroupDeleteConfirmListener; the cancel listener
			// takes no action.
			DialogUtils.showConfirmDialog(context, "您确认要删除该相册专辑吗？",
					"删除确认",
					new GroupDeleteConfirmListener(this, tag),
					new GroupDeleteCancelListener(this));
		}
	}

}
