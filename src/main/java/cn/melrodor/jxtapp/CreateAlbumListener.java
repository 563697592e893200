/*
 * Handles the confirm button of the create-album dialog. It checks the typed name and refuses a
 * bad one with a toast. For a valid name it adds the album to the local list and counters right
 * away, then posts the same album to the server on a PhotoPostThread.
 */
package cn.melrodor.jxtapp;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Toast;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import cn.melrodor.jxtapp.util.CommonUtils;

class CreateAlbumListener implements DialogInterface.OnClickListener {
	
	final ClassPhotoActivity activity;
	private final EditText input;
	
	CreateAlbumListener(ClassPhotoActivity activity, EditText input) {
		this.activity = activity;
		this.input = input;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		//内容是否为空
		String inputName = input.getText().toString().trim() ;
		// The input is trimmed first, so a name of only spaces counts as empty.
		if("".equals(inputName)) {
			Toast.makeText(activity, "专辑名称不能为空！！", Toast.LENGTH_SHORT).show();
			CommonUtils.setDialogNotShowing(dialog);
		}else if(inputName.length() > 10) {
			CommonUtils.setDialogNotShowing(dialog);
			Toast.makeText(activity, "专辑名称 不能超过10个字符！！", Toast.LENGTH_SHORT).show();
		}else{
			CommonUtils.setDialogShowing(dialog);
			
			// The same random id goes into the local entry as strPkid and into the server request
			// as newid, so both refer to one album.
			String newId = UUID.randomUUID().toString();
			Map group = new HashMap();
			group.put("strPkid", newId);
			group.put("isDef", "0");
			group.put("strGroupName", inputName);
			group.put("strGroupPic", activity.eeeValue + "images/class/classPhoto_photoBg2.gif");
			group.put("iCount_group", "0");
			// The album shows in the list before the server answers, and that answer arrives later
			// as a message from PhotoPostThread to the activity's handler.
			activity.groups.add(group);		//添加到列表中。
			//更新相册。
			activity.photoGroupAdapter.notifyDataSetChanged();
			Toast.makeText(activity, "已成功创建相册专辑！！", Toast.LENGTH_SHORT).show();
			
			//修改显示
			activity.albumCount += 1;
			// Only the album count grows; the photo count stays as it is, because the new album
			// starts empty, matching iCount_group "0".
			activity.hintText.setText("全部（" + activity.photoCount + "张），专辑（" + activity.albumCount + "个）");
			//提交服务器
			Map params = new HashMap();
			params.put("classid", activity.classId);
			params.put("newid", newId);
			params.put("name", inputName);
			params.put("action", "addGroup");
			params.put("flag", "classPhoto");
			PhotoPostThread postThread = new PhotoPostThread(activity, params, activity.eeePhone + "jxt/opInfo.jsp");
			postThread.start();
			
		}
	}
}
