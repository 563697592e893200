/*
 * Handles replies for the send-message screen after closing its waiting dialog. Code 1 shows
 * success and closes the screen; codes 2, -6 and -5 show an error and re-enable the submit button.
 * Code 19 carries a JSON reply. Its iInfo sets the word limit that SendSmsTextWatcher checks, and
 * its classname titles the page. Then a WebViewFragment with the class or group list replaces the
 * Container view.
 */
package cn.melrodor.jxtapp;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

//发送短信处理类
class SendSmsHandler extends Handler {
	final SendSmsActivity activity;
	SendSmsHandler(SendSmsActivity activity) {
		this.activity = activity;
	}


	@Override
	public void handleMessage(Message msg) {
		try {
			activity.progressDialog.cancel();// 关闭等待窗口
			// The codes match what SendSmsRequestThread posts: integer replies as they are, 19 for
			// non-numeric text, -6 and -5.
			switch (msg.what) {
			case 1:
				Toast.makeText(activity, "成功" + activity.title, Toast.LENGTH_LONG).show();
				activity.finish();
				break;
			case 2:
				Toast.makeText(activity, "系统繁忙，请稍候！！", Toast.LENGTH_LONG).show();
				activity.submitButton.setEnabled(true);
				break;
			case 19:
				String info=(String) msg.obj;
				try {
					Log.d(SendSmsActivity.logTag, info);
					JSONObject json=new JSONObject(info);
					String classname=json.getString("classname");
					
					// Kept as text; SendSmsTextWatcher runs Integer.parseInt on it after every
					// edit.
					activity.wordLimit=json.getString("iInfo");
					activity.hintText.setText(activity.wordLimit+"字以内，您已输入0字，还能输入"+activity.wordLimit+"字");
					//开始Fragment事务
					
					activity.fragmentTransaction = activity.fragmentManager.beginTransaction();
					//真正要加载的URL
					String actualUrl="";
					// type 1 or 3 loads class info and 2 loads group info. Any other type
					// leaves actualUrl empty.
					if("1".equals(activity.type)||"3".equals(activity.type)){
						actualUrl = activity.serverUrl+"getClassInfo.jsp?classid="+activity.classId+"&uid="+activity.userId;
						activity.titleText.setText("请选择班级："+classname+"学生＞＞");
					}else if("2".equals(activity.type)){
						actualUrl = activity.serverUrl+"getGroupInfo.jsp?classid="+activity.classId+"&uid="+activity.userId;
						activity.titleText.setText("请选择分组："+classname+"学生＞＞");
					}
					//按URL创建一个WebViewFragment对象
					WebViewFragment webFrag = WebViewFragment.newInstance(actualUrl);
					// 动态将 WebViewFragment 添加到指定的位置
					activity.fragmentTransaction.replace(R.id.Container, webFrag);
					// 提交Fragment事务
					activity.fragmentTransaction.commit();
				} catch (JSONException e) {
					// 应答不是有效的JSON，按未知异常处理
					activity.handler.sendEmptyMessage(-5);
				} catch (Exception e) {
					
				}
				
				break;
			case -6:
				Toast.makeText(activity, "无网络连接，请核实，谢谢！！", Toast.LENGTH_LONG).show();
				activity.submitButton.setEnabled(true);
				break;
			case -5:
				Toast.makeText(activity, "出现未知异常", Toast.LENGTH_LONG).show();
				activity.submitButton.setEnabled(true);
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.handleMessage(msg);
	}
}
