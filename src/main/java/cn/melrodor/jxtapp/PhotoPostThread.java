/*
 * Background HTTP request for the photo screen, started by CreateAlbumListener and
 * PhotoRefreshListener. Its result reaches activity.handler as a code: the reply itself when it is
 * numeric, 19 with the raw reply in obj otherwise, -6 when there is no network, and -5 on any
 * error.
 */
package cn.melrodor.jxtapp;

import android.os.Message;

import java.util.Map;

import cn.melrodor.jxtapp.util.CommonUtils;
import cn.melrodor.jxtapp.util.HttpUtil;

class PhotoPostThread extends Thread {
	
	final ClassPhotoActivity activity;			//activity实例对象
	Map params;						//参数
	String url;						//请求地址
	
	public PhotoPostThread(ClassPhotoActivity activity, Map params, String url) {
		this.activity  = activity;
		this.params = params;
		this.url = url;
	}
	
	public void run() {
		try{
			if(CommonUtils.isNetworkConnected(activity)) {		//判断网络
				String result = HttpUtil.request(url, params, "GBK");		//http请求
				try{
					int code = Integer.parseInt(result);
					activity.handler.sendEmptyMessage(code);  	//返回错误代码。
				}catch(Exception e){
					// PhotoHandler treats code 19 as a JSON array of albums and rebuilds the
					// groups list from it.
					Message msg = new Message();
					msg.obj = result;
					msg.what = 19;			//特殊请求
					activity.handler.sendMessage(msg);
				}
			}else{
				activity.handler.sendEmptyMessage(-6);	//无本地环联网
			}
		}catch(Exception e){
			activity.handler.sendEmptyMessage(-5);
		}
	}

}
