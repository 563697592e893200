/*
 * Validates and applies an album rename from the edit dialog; the trimmed name must be nonempty
 * and at most 10 characters. On success it posts an editGroup request on a background thread,
 * writes the new name into the album map, puts the map back into groups at its saved position and
 * refreshes the list.
 */
package cn.melrodor.jxtapp;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Toast;

import cn.melrodor.jxtapp.util.CommonUtils;

import java.util.HashMap;
import java.util.Map;

class GroupEditConfirmListener implements DialogInterface.OnClickListener {
	final ClassPhotoGroupAdapter adapter;
	private final EditText nameEdit;
	private final Map groupData;

	GroupEditConfirmListener(ClassPhotoGroupAdapter adapter, EditText nameEdit,
			Map groupData) {
		this.adapter = adapter;
		this.nameEdit = nameEdit;
		this.groupData = groupData;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		String groupName = nameEdit.getText().toString().trim();

		String message = null;
		// Whitespace-only input trims to empty and is rejected the same way, with
		// CommonUtils.setDialogNotShowing called on the dialog.
		if ("".equals(groupName)) {
			message = "专辑名称不能为空！！";
			Toast.makeText(adapter.activity, message, Toast.LENGTH_SHORT)
					.show();
			CommonUtils.setDialogNotShowing(dialog);

		} else {
			// The limit counts chars after trimming: a 10-character name passes, an 11-character
			// one is rejected.
			if (groupName.length() > 10) {
				message = "专辑名称 不能超过10个字符！！";
				Toast.makeText(adapter.activity, message, Toast.LENGTH_SHORT)
						.show();
				CommonUtils.setDialogNotShowing(dialog);
			} else {
				CommonUtils.setDialogShowing(dialog);
				String pkid = (String) groupData.get("strPkid");

				// 修改班级相册专辑
				Map<String, String> params = new HashMap<String, String>();
				params.put("pkid", pkid);
				params.put("name", groupName);
				params.put("action", "editGroup");
				params.put("flag", "classPhoto");

				PhotoPostThread postThread = new PhotoPostThread(
						adapter.activity,
						params,
						adapter.activity.eeePhone + "jxt/opInfo.jsp");
				postThread.start();

				groupData.put("strGroupName", groupName);
				// The position string comes from this row's last getView, e.g. "2" replaces
				// groups.get(2); the map itself has already been changed in place.
				adapter.activity.groups.set(
						Integer.parseInt((String) groupData.get("position")),
						groupData);

				adapter.activity.photoGroupAdapter.notifyDataSetChanged();

				message = "已成功修改相册专辑！！";
				Toast.makeText(adapter.activity, message, Toast.LENGTH_SHORT)
						.show();
			}
		}
	}
}
