/*
 * Acts on the codes that NetworkCheckTask sends, on the main thread. 404 shows a not-found toast,
 * 100 and -1 show a no-network toast, and any other code reloads the fragment's URL.
 */
package cn.melrodor.jxtapp;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

class WebViewHandler extends Handler {
	
	private final WebViewFragment fragment;
	
	WebViewHandler( WebViewFragment fragment) {
		super();
		this.fragment = fragment;
	}
	
	public void handleMessage(Message msg) {
		try{
			if(this.fragment.webView != null){		//再次检查webview是否被销毁
				if(msg.what == 404) {				//404处理
					Toast.makeText(fragment.getActivity(), "没有找到数据！！", Toast.LENGTH_LONG).show();
				} else if(msg.what == 100 || msg.what == -1) {
					Toast.makeText(fragment.getActivity(), "无网络连接，请核实，谢谢！！", Toast.LENGTH_LONG).show();
				} else {
					// Reached for 200 and for any code not listed above.
					fragment.webView.loadUrl( this.fragment.getUrl() );		//重载
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		super.handleMessage(msg);
	}
	
}
