/*
 * Runs on the handler's thread and turns the result codes from ClassShareUploadThread and the
 * upload callback into UI changes. Every message first dismisses the activity's progress dialog.
 * 20 shows success and finishes the activity, and -6 and -5 show error toasts. 19 carries the
 * server's JSON quota reply, which fills the activity's space fields and rewrites the two hint
 * texts. Codes that are not listed only dismiss the dialog.
 */
package cn.melrodor.jxtapp;

import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.widget.Toast;

import org.json.JSONObject;

class ClassShareUploadHandler extends Handler {
	final ClassShareUploadActivity activity;

	ClassShareUploadHandler(ClassShareUploadActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		String result = "";
		try {
			activity.progressDialog.cancel();
			switch (msg.what) {
			case 20:
				Toast.makeText(activity, "成功上传班级共享文件！！", Toast.LENGTH_LONG).show();
				activity.finish();
				break;
			case -6:
				Toast.makeText(activity, "无网络连接，请核实，谢谢！！", Toast.LENGTH_LONG).show();
				break;
			case -5:
				Toast.makeText(activity, "出现未知异常", Toast.LENGTH_LONG).show();
				break;
			case 19:
				result = (String) msg.obj;
				Log.d(ClassShareUploadActivity.tag, result);
				try {
					JSONObject jsonObject;
					// Each getString throws if its key is missing, so one absent field skips both
					// text updates and falls to the toast below; fields read before the failing
					// key keep their new values.
					jsonObject = new JSONObject(result);

					// 共享空间的总空间
					activity.sharedLimit = jsonObject.getString("total");
					// 单个文件限制大小，单位M
					activity.fileLimit = jsonObject.getString("danTotal");
					// 已经使用的空间，单位M
					activity.usedSpace = jsonObject.getString("yiAmount");
					// 剩余空间，单位M
					activity.remainingSpace = jsonObject.getString("weiAmount");

					// The values are inserted as received between orange font tags in the first
					// hint line, and Html.fromHtml turns the tags into colored spans.
					activity.amountText.setText(Html
							.fromHtml("1、班级共享的总空间为<font color='"
									+ "#FFA500" + "'>"
									+ activity.sharedLimit + "</font>M，"
									+ "已使用空间为："
									+ "<font color='" + "#FFA500"
									+ "'>" + activity.usedSpace + "</font>M，"
									+ "尚有<font color='"+"#FFA500"+"'>"
									+ activity.remainingSpace + "</font>M空间未使用。 "));

					activity.danAmountText.setText(Html
							.fromHtml("2、每个文件大小不能超过<font color='"+"#FFA500"+"'>"
									+ activity.fileLimit
									+ "</font>M ，说明文字少于50字。"));

				} catch (Exception e) {
					Toast.makeText(activity, "出现未知异常", Toast.LENGTH_LONG).show();
				}
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		super.handleMessage(msg);
	}
}
