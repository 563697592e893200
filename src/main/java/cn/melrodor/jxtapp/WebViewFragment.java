/*
 * Hosts a WebView for the URL stored in its arguments, with JavaScript and a script bridge
 * enabled, and requires its host activity to implement JsCallback. onCreateView builds the WebView
 * in code, attaches chrome, page-load and bridge objects that each receive this fragment, then
 * starts a NetworkCheckTask thread. onDestroy clears handler, a WebViewHandler, and destroys the
 * WebView.
 */
package cn.melrodor.jxtapp;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import cn.melrodor.jxtapp.util.CommonUtils;

@SuppressLint({ "SetJavaScriptEnabled", "HandlerLeak" })
public class WebViewFragment extends Fragment {
	static final String LOG_TAG = CommonUtils
			.getLogTag(WebViewFragment.class);

	WebView webView;
	JsCallback listener;
	Handler handler = new WebViewHandler(this);

	public static WebViewFragment newInstance(String url) {
		WebViewFragment fragment = new WebViewFragment();
		Bundle args = new Bundle();
		// Keeping the URL in the arguments lets it survive when the platform recreates the
		// fragment.
		args.putString("url", url);
		fragment.setArguments(args);
		return fragment;
	}

	public String getUrl() {
		// getArguments is null when no arguments were set, and this line then throws a
		// NullPointerException.
		return this.getArguments().getString("url");
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			listener = (JsCallback) activity;
		} catch (ClassCastException e) {
			// The cast failure is rethrown with the host's name, so a host without JsCallback
			// fails at attach time.
			throw new ClassCastException(activity.toString()
					+ "没有实现 JsCallback 接口");
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.d(LOG_TAG, "onCreate()...");
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.d(LOG_TAG, "onCreateView()...");
		webView = new WebView(getActivity());
		webView.setLayoutParams(new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		webView.setTag("webViewQianru");
		WebSettings wSet = webView.getSettings();
		wSet.setJavaScriptEnabled(true);
		wSet.setBuiltInZoomControls(false);
		wSet.setSupportZoom(false);
		wSet.setSaveFormData(false);
		webView.requestFocus();
		webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
		webView.setWebChromeClient(new WebViewChromeClient(this));
		webView.setWebViewClient(new PageLoadClient(this));
		// Page scripts reach the bridge under this exact name.
		webView.addJavascriptInterface(new WebViewJsBridge(this), "wwweeecn");
		// A new check thread starts each time the view is created.
		new Thread(new NetworkCheckTask(this)).start();
		return webView;
	}

	@Override
	public void onDestroy() {
		Log.d(LOG_TAG, "onDestroy()...");
		handler.removeCallbacksAndMessages(null);
		if (webView != null) {
			webView.removeAllViews();
			webView.destroy();
			webView = null;
		}
		super.onDestroy();
	}
}
