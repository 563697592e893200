package cn.melrodor.jxtapp;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

class PhotoHandler extends Handler {
	
	final ClassPhotoActivity activity;
	
	PhotoHandler(ClassPhotoActivity activity) {
		this.activity = activity;
	}
	
	public void handleMessage(Message msg) {
		try {
			// The dialog is closed before any code is handled, so every outcome ends the progress
			// display.
			if(this.activity.progressDialog.isShowing())
				this.activity.progressDialog.cancel();
			switch(msg.what) {
			case -5:
				Toast.makeText(activity, "出现未知异常", Toast.LENGTH_LONG).show();
				break;
			case -6:
				Toast.makeText(activity, "无网络连接，请核实，谢谢！！", Toast.LENGTH_LONG).show();
				break;	
			case 19:			//查询成功
				String result = (String)msg.obj;
				// A reply that is not a JSON array throws here and leaves groups untouched.
				JSONArray jsonArray = new JSONArray(result);
				Log.d(ClassPhotoActivity.LOG_TAG, result);
				// A missing key or a bad number stops the loop with groups only partly rebuilt and
				// skips the display updates below; the catch still shows what is in groups.
				try{
					if(activity.groups.size() > 0)			//清空原来的图片列表，然后重新生成
						activity.groups.clear();
					// Each element rewrites bzrCount, photoCount and albumCount, so the last
					// element's totals win. An empty array leaves them unchanged and the list
					// empty.
					for(int index = 0; index < jsonArray.length(); index++) {		//重新生成
						JSONObject item = jsonArray.getJSONObject(index);
						String value = item.getString("iBzrCount");
						activity.bzrCount = Integer.parseInt(value);
						value = item.getString("iAllCount");
						activity.photoCount = Integer.parseInt(value);			//图片数量
						value = item.getString("iCount");
						activity.albumCount = Integer.parseInt(value);			//相册数量
						
						String pkid = item.getString("strPkid");				//相册id
						String isDef = item.getString("isDef");				//是否是默认相册
						String groupName = item.getString("strGroupName");		//相册名称
						String groupPhotoCount = item.getString("iCount_group");		//相册图片数量
						String groupPic = item.getString("strGroupPic");			//相册图片路径
						
						Map<String, String> group = new HashMap<String, String>();
						group.put("strPkid", pkid);
						group.put("isDef", isDef);
						group.put("strGroupName", groupName);
						group.put("strGroupPic", groupPic);
						group.put("iCount_group", groupPhotoCount);
						activity.groups.add(group);						//添加到列表中。
					}
					//修改显示
					activity.hintText.setText("全部（" + activity.photoCount + "张），专辑（" + activity.albumCount + "个）");
					//数据绑定
					activity.photoGroupAdapter.notifyDataSetChanged();
					//bzrCount大于0时显示创建专辑菜单，否则隐藏
					if(activity.bzrCount  > 0) {
						// E.g. iBzrCount "2" shows createGroup, and "0" hides it.
						activity.menu.findItem(R.id.createGroup).setVisible(true); 
					}
					else
						activity.menu.findItem(R.id.createGroup).setVisible(false);
					//刷新完成
					activity.refreshGridView.k();
					
				}catch(Exception e){
					// 列表已清空或只重建了一部分：刷新显示并结束下拉
					activity.photoGroupAdapter.notifyDataSetChanged();
					activity.refreshGridView.k();
				}
				break;
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		super.handleMessage(msg);
	}

}
