/*
 * Applies the results of HuiyuanRequestThread on this handler's thread. Codes -6 and -5 become
 * toasts, and message 1 carries the profile JSON text. That JSON fills fields of HuiyuanFragment
 * and saves the password and phone to its preferences. It then sets the avatar, the name line, the
 * role switch button and the class rows.
 */
package cn.melrodor.jxtapp;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import org.json.JSONObject;

/**
 * 更新用户数据处理
 *
 */
class HuiyuanInfoHandler extends Handler{
	
	final HuiyuanFragment fragment;
	
	HuiyuanInfoHandler(HuiyuanFragment fragment){
		this.fragment=fragment;
	}
    @Override
	public void handleMessage(Message msg){
		try {
			switch (msg.what) {
			case -6:
				Toast.makeText(fragment.getActivity(), "无网络连接，请核实，谢谢！！", Toast.LENGTH_LONG).show();
				break;
			case -5:
				if (fragment.getActivity()!= null) {
					Toast.makeText(fragment.getActivity(), "出现未知异常", Toast.LENGTH_LONG).show();
				}
				break;
			case 1:
				String result=(String)msg.obj;
				try{
					// Each getString throws if its key is missing. The inner catch then ends the
					// update silently, and any fragment fields already assigned keep their new
					// values.
					JSONObject jo=new JSONObject(result);
					String avatar=jo.getString("pic");
					String name=jo.getString("name");
					fragment.classInfo=jo.getString("classMoreName");
					String classCount=jo.getString("classCount");
					String schoolName=jo.getString("schoolname");
					String className=jo.getString("classname");
					String currentPhone=jo.getString("phone");
					fragment.flagValue=jo.getString("strShenfen");
					fragment.password=jo.getString("password");
					
					fragment.preferencesEditor=fragment.preferences.edit();
					fragment.preferencesEditor.putString("PASSWORD", fragment.password);
					// An empty phone leaves the stored PHONE and fragment.phone as they were, so
					// an earlier number is still shown.
					if("".equals(currentPhone)){
						
					}else{
						fragment.preferencesEditor.putString("PHONE", currentPhone);
						fragment.phone=currentPhone;
					}
					// Commit writes PASSWORD, and PHONE when present, before any view is touched,
					// so they persist even if a later step throws.
					fragment.preferencesEditor.commit();
					
					// 显示头像图片
					DisplayImageOptions options = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.loading)
					.showImageOnFail(R.drawable.nopic)
					.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
					.cacheInMemory(true)
					.cacheOnDisk(true)
					.bitmapConfig(Bitmap.Config.RGB_565)
					.build();
					if("".equals(avatar)){
						
					}else{
						ImageLoader.getInstance().displayImage(avatar, fragment.avatarView, options);
					}
					// With phone "" the line reads name[e号：ehao]; otherwise it reads
					// name[手机：phone].
					if("".equals(fragment.phone)){
						fragment.enameText.setText(name+"[e号："+fragment.ehao+"]");
					}else{
						fragment.enameText.setText(name+"[手机："+fragment.phone+"]");
					}
					// flagValue "0" hides the switch. Otherwise the switch is shown and its label
					// depends on pageFlag; a pageFlag other than 2, 3 or 5 keeps the current
					// label.
					if("0".equals(fragment.flagValue)){
						fragment.switchButton.setVisibility(View.GONE);
					}else{
						fragment.switchButton.setVisibility(View.VISIBLE);
						if("2".equals(fragment.pageFlag)||"5".equals(fragment.pageFlag)){
							fragment.switchButton.setText("切换到家长身份");
						}else if("3".equals(fragment.pageFlag)){
							fragment.switchButton.setText("切换到老师身份");
						}
						
					}
					fragment.schoolText.setText(schoolName);
					if("".equals(className)){
						fragment.classLayout.setVisibility(View.GONE);
					}else{
						fragment.classText.setText(className);
						fragment.classLayout.setVisibility(View.VISIBLE);
						// classCount must be numeric, otherwise parseInt throws into the inner
						// catch. With 3 the more button is made visible; with 2 or fewer its
						// visibility is not changed here.
						if(Integer.parseInt(classCount)>2){
							fragment.classMoreButton.setVisibility(View.VISIBLE);
						}
					}
				}catch(Exception e){
					
				}
				break;
			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
        super.handleMessage(msg);
	}
}
