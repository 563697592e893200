/*
 * Deletes one class photo after confirmation. It posts a delPhoto request with the photo's pkid
 * and the activity's classId through OpInfoRequestThread, then removes the photo map from
 * photoList, refreshes the adapter and shows a success toast.
 */
package cn.melrodor.jxtapp;

import android.content.DialogInterface;
import android.widget.Toast;

import java.util.HashMap;
import java.util.Map;

class PhotoDeleteConfirmListener implements DialogInterface.OnClickListener {
	final ClassPhotoAdapter adapter;

	private final Map photoData;

	PhotoDeleteConfirmListener(ClassPhotoAdapter adapter, Map photoData) {

		this.adapter = adapter;
		this.photoData = photoData;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		String pkid = (String) photoData.get("pkid");

		Map<String, String> params = new HashMap<String, String>();
		params.put("pkid", pkid);
		params.put("classid", adapter.activity.classId);
		params.put("action", "delPhoto");
		params.put("flag", "classPhoto");

		OpInfoRequestThread requestThread = new OpInfoRequestThread(
				adapter.activity, params, adapter.activity.serverUrl
						+ "jxt/opInfo.jsp");
		requestThread.start();

		// The row is removed locally at once; the thread only logs the reply and reports failure
		// through uiHandler message 1.
		adapter.activity.photoList.remove(photoData);
		adapter.notifyDataSetChanged();
		Toast.makeText(adapter.activity, "已成功删除该相册！！", Toast.LENGTH_SHORT).show();
	}
}
