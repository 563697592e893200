package cn.melrodor.jxtapp;

import android.graphics.Bitmap;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import cn.melrodor.jxtapp.util.CommonUtils;

class PageLoadClient extends WebViewClient {
	
	private final WebViewFragment fragment;
	
	//监听 页面加载开始和结束
	PageLoadClient(WebViewFragment fragment) {
		this.fragment = fragment;
	}
	
	public void onPageFinished(WebView view, String url) {
		Log.d(WebViewFragment.LOG_TAG, "载入完成: " + url);
		// 加载图片
		view.getSettings().setBlockNetworkImage(false);

	}
	
	/**
	 * Network images are blocked while a page loads and unblocked in onPageFinished, so text
	 * appears before images.
	 */
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		Log.d(WebViewFragment.LOG_TAG, "开始载入: " + url);
		// 不让它加载图片
		view.getSettings().setBlockNetworkImage(true);
	}
	
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		super.onReceivedError(view, errorCode, description, failingUrl);
	}
	
	/**
	 * This always returns true, so WebView never follows a link by itself. A page changes only
	 * through LinkCheckTask's loadUrl once the link is checked, and mailto: and tel: links do nothing.
	 */
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		try{
			if(url.contains("mailto:") || url.contains("tel:")) {
				//URL中含有邮件或电话字样，停止此操作。
			}else{
				//按部就班的执行程序。
				if(CommonUtils.isNetworkConnected(this.fragment.getActivity())) {
					//在后台线程检测链接：网站打不开时提示，否则(即.mp3等，或网站是正常的)载入
					new Thread(new LinkCheckTask(view, url, null)).start();
				}else {
					Toast.makeText(this.fragment.getActivity(), "没有网络连接，请核实！！", Toast.LENGTH_LONG).show();
				}
			}
		}catch(Exception e){}
		return true;
	}
}
