/*
 * Handles the avatar request's outcome on the handler's thread without touching any progress
 * dialog: network and error codes show toasts, and code 1 shows the returned picture.
 */
package cn.melrodor.jxtapp;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONObject;

class EditPicHandler extends Handler {
	final EditPicActivity activity;

	EditPicHandler(EditPicActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void handleMessage(Message msg) {
		String result = "";
		try {
			switch (msg.what) {
			case -6:
				Toast.makeText(activity, "无网络连接，请核实，谢谢！！", Toast.LENGTH_LONG).show();
				break;
			case 1:
				result = (String) msg.obj;
				try {
					// Code 1 carries JSON whose pic value is an image url. An empty value leaves
					// the current avatar in place, and any parse failure is ignored silently.
					JSONObject jsonObject = new JSONObject(result);
					String avatarUrl = jsonObject.getString("pic");
					if(!"".equals(avatarUrl)) {
						// ImageLoader loads the image asynchronously into avatarView using the
						// activity's display options.
						ImageLoader.getInstance().displayImage(avatarUrl, activity.avatarView, activity.displayOptions);
					}
				} catch (Exception e) {
				}
				break;
			case -5:
				Toast.makeText(activity, "出现未知异常", Toast.LENGTH_LONG).show();
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.handleMessage(msg);
	}
}
