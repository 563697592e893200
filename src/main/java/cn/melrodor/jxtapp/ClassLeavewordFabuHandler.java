/*
 * Turns the codes posted to the leave-word publish screen into feedback on the main thread. It
 * always closes the progress dialog first, then shows a toast for 20, -5 or -6, and for 20 it also
 * closes the activity.
 */
package cn.melrodor.jxtapp;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

class ClassLeavewordFabuHandler extends Handler {
	
	final ClassLeavewordFabuActivity activity;
	
	ClassLeavewordFabuHandler (ClassLeavewordFabuActivity activity) {
		this.activity = activity;
	}
	
	public void handleMessage(Message msg) {
		try {
			activity.progressDialog.cancel();
			// Any other code, including 19 with a reply string in obj, only closes the dialog and
			// shows nothing.
			switch(msg.what) {
			case 20:		//发布成功
				Toast.makeText(activity, "成功发布" + activity.title, Toast.LENGTH_LONG).show();
				activity.finish();
				break;
				
				
			case -5:
				Toast.makeText(activity, "出现未知异常", Toast.LENGTH_LONG).show();
				break;
			case -6:
				Toast.makeText(activity, "无网络连接，请核实，谢谢！！", Toast.LENGTH_LONG).show();
				break;
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		super.handleMessage(msg);
	}

}
