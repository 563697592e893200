/*
 * Carries out an album deletion once the user confirms. It starts a background post carrying the
 * album's pkid, then at once updates the album list, the album count and the hint text.
 */
package cn.melrodor.jxtapp;

import android.content.DialogInterface;
import android.widget.Toast;

import java.util.HashMap;
import java.util.Map;

class GroupDeleteConfirmListener implements DialogInterface.OnClickListener {
	private final Map groupData;
	final ClassPhotoGroupAdapter adapter;

	GroupDeleteConfirmListener(ClassPhotoGroupAdapter adapter, Map groupData) {
		this.adapter = adapter;
		this.groupData = groupData;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {

		String pkid = (String) groupData.get("strPkid");

		// 删除班级相册专辑
		Map<String, String> params = new HashMap<String, String>();
		params.put("pkid", pkid);
		params.put("action", "delGroup");
		params.put("flag", "classPhoto");

		PhotoPostThread postThread = new PhotoPostThread(this.adapter.activity,
				params, this.adapter.activity.eeePhone + "jxt/opInfo.jsp");
		postThread.start();

		// The entry leaves groups right after the thread starts, before any reply arrives.
		this.adapter.activity.groups.remove(groupData);
		this.adapter.notifyDataSetChanged();

		// 更新相册专辑数量
		this.adapter.activity.albumCount = this.adapter.activity.albumCount - 1;
		// albumCount has just dropped by one, so with photoCount 30 and albumCount 4 before, the
		// hint reads 全部（30张），专辑（3个）.
		this.adapter.activity.hintText.setText("全部（"
				+ this.adapter.activity.photoCount + "张），专辑（"
				+ this.adapter.activity.albumCount + "个）");
		Toast.makeText(this.adapter.activity, "已成功删除该专辑！！", Toast.LENGTH_SHORT)
				.show();
	}
}
