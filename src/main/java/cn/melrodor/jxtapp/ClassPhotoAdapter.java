/*
 * Fills a grid of class photos from activity.photoList and handles each row's edit and delete
 * buttons. getView reads a photo map by position, writes that position back into the map, and
 * gives the same map to both buttons as their tag, so onClick can act on the row without looking
 * it up again. Edit opens a CommonWebviewDialog on a server edit page through the activity's
 * fragmentManager. Delete asks for confirmation and leaves the request and the list removal to
 * PhotoDeleteConfirmListener.
 */
package cn.melrodor.jxtapp;

import android.annotation.SuppressLint;
import android.app.DialogFragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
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
class ClassPhotoAdapter extends BaseAdapter implements OnClickListener {
	final ClassPhotoGroupDetailActivity activity;
	private Context context;

	public ClassPhotoAdapter(ClassPhotoGroupDetailActivity activity,
			Context context) {
		this.activity = activity;
		this.context = context;
	}

	@Override
	public int getCount() {
		return this.activity.photoList.size();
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

		// Recycled rows arrive with convertView already set and are reused as they are, so every
		// text, tag and visibility below is rewritten on each call.
		if (convertView == null) {
			convertView = ((LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
							R.layout.classphotoitem, null);
		}

		// getCount is photoList.size(), so this is normally not reached with an empty list; if it
		// is, the bare inflated row is returned.
		if (this.activity.photoList.size() > 0) {
			final Map map = (Map) this.activity.photoList.get(position);
			// Stores the index as text, e.g. row 3 gets "3"; the edit dialog later receives it as
			// its "position" argument.
			map.put("position", Integer.toString(position));

			convertView.setTag(position);

			String picUrl = (String) map.get("pic");
			String description = (String) map.get("des");
			String uploaderAccount = (String) map.get("ehao");
			String uploaderId = (String) map.get("uidd");

			description = CommonUtils.truncateString(description, 10);

			LinearLayout lContainer = (LinearLayout) convertView
					.findViewById(R.id.lContainer);
			TextView tvName = (TextView) convertView.findViewById(R.id.txtName);
			TextView tvInfo = (TextView) convertView.findViewById(R.id.txtInfo);
			TextView tvTitle = (TextView) convertView
					.findViewById(R.id.txtTitle);
			tvTitle.setVisibility(View.GONE);
			tvName.setText(description);
			tvInfo.setText(uploaderAccount);

			lContainer.setBackgroundResource(R.drawable.classphotobj);
			ImageButton btnDelete = (ImageButton) convertView
					.findViewById(R.id.btnDelete);
			ImageButton btnEdit = (ImageButton) convertView
					.findViewById(R.id.btnEdit);
			// Both buttons carry the photo map itself as their tag and share this adapter as
			// listener; onClick tells them apart by view id.
			btnDelete.setTag(map);
			btnDelete.setOnClickListener(this);
			btnEdit.setTag(map);
			btnEdit.setOnClickListener(this);

			// Edit and delete show when bzrCount is above 0, or else only for the photo's own
			// uploader. With bzrCount at or below 0, a missing "uidd" throws here.
			if (this.activity.bzrCount > 0) {
				btnEdit.setVisibility(View.VISIBLE);
				btnDelete.setVisibility(View.VISIBLE);
			} else if (uploaderId.equals(this.activity.userId)) {
				btnEdit.setVisibility(View.VISIBLE);
				btnDelete.setVisibility(View.VISIBLE);
			} else {
				btnEdit.setVisibility(View.GONE);
				btnDelete.setVisibility(View.GONE);
			}

			final ImageView img = (ImageView) convertView
					.findViewById(R.id.imgMenu);
			// Forces a dimensionPx by dimensionPx square, truncated to int, and CENTER_CROP fills
			// that square and trims the overflow, so photos of any shape line up in the grid.
			img.setLayoutParams(new LinearLayout.LayoutParams(
					(int) this.activity.dimensionPx,
					(int) this.activity.dimensionPx));
			img.setScaleType(ScaleType.CENTER_CROP);
			ImageLoader.getInstance().displayImage(picUrl, img,
					this.activity.displayOptions);
		}
		return convertView;
	}

	@Override
	public void onClick(View v) {
		final Map tag = (Map) v.getTag();
		// A new transaction is begun on each edit click and stored on the activity; show() with
		// that transaction commits it under the tag webDialog.
		if (v.getId() == R.id.btnEdit) {
			// 打开编辑相片信息的网页对话框
			this.activity.fragmentTransaction = this.activity.fragmentManager
					.beginTransaction();
			this.activity.fragmentTransaction
					.setCustomAnimations(android.R.animator.fade_in,
							android.R.animator.fade_out);
			this.activity.fragmentTransaction
					.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
			Bundle args = new Bundle();
			// The edit page gets the ids as query parameters, e.g. pkid "42", classId "7" and
			// bzrCount 1 give serverUrl + "jxt/classphotoEdit.jsp?pkid=42&classID=7&iBzrCount=1".
			args.putString(
					"url",
					this.activity.serverUrl + "jxt/classphotoEdit.jsp?pkid="
							+ (String) tag.get("pkid") + "&classID="
							+ this.activity.classId + "&iBzrCount="
							+ this.activity.bzrCount);
			args.putString("title", "更改相片信息");
			// The photo's map fields, plus groupId from the activity, are copied into the
			// arguments so the dialog holds the photo's full state.
			args.putString("isPublic", (String) tag.get("isPublic"));
			args.putString("isFirstTuijian", (String) tag.get("isFirstTuijian"));
			args.putString("pkid", (String) tag.get("pkid"));
			args.putString("groupId", this.activity.groupPkid);
			args.putString("des", (String) tag.get("des"));
			args.putString("position", (String) tag.get("position"));
			args.putString("pic", (String) tag.get("pic"));
			args.putString("picAll", (String) tag.get("picAll"));
			args.putString("uidd", (String) tag.get("uidd"));
			args.putString("ehao", (String) tag.get("ehao"));
			args.putString("identify", (String) tag.get("identify"));
			args.putString("shijian", (String) tag.get("shijian"));

			DialogFragment newFragment = CommonWebviewDialog
					.newInstance(args);
			newFragment.show(this.activity.fragmentTransaction, "webDialog");

		} else if (v.getId() == R.id.btnDelete) {

			// Confirming hands the tag map to PhotoDeleteConfirmListener, which sends the request
			// and drops the row; nothing is removed here.
			DialogUtils.showConfirmDialog(context, "您确认要删除该相册吗？",
					"删除确认",
					new PhotoDeleteConfirmListener(this,
							tag), new DialogDismissListener(
							this));
		}
	}
}
