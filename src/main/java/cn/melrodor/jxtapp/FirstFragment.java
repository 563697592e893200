/*
 * Hosts a WebView inside the ProgressLayout of the activity_main layout and loads the page passed
 * through the "url" argument. JavaScript and DOM storage are enabled, and a JsBridge object is
 * exposed to page scripts as "wwweeecn". onCreate reads the user id, server base and password from
 * "client_preferences" and registers with the WeChat SDK; onCreateView then builds the WebView and
 * starts a PageStatusChecker on a new thread. The page address decides the action bar: edit pages
 * get a "保存" item, the send page gets a "发送" item, and choosing either runs a script function in
 * the page. File-chooser and child-activity results return through onActivityResult, and WeChat
 * responses through onResp as a toast.
 */
package cn.melrodor.jxtapp;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.melrodor.jxtapp.util.CommonUtils;

import com.github.androidprogresslayout.ProgressLayout;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 首页Fragment，界面相当于WebView的加载页面
 * 
 */
@SuppressLint({ "HandlerLeak", "SetJavaScriptEnabled" })
public class FirstFragment extends Fragment implements IWXAPIEventHandler {
    static final String TAG = CommonUtils.getLogTag(FirstFragment.class);
    String errorPageUrl = "file:///android_asset/404.html";
    String noNetworkPageUrl = "file:///android_asset/noNetwork.html";
    String uid = "";
    // Pending callback answered in onActivityResult for request code 1. It is set to null after
    // one answer, so the same callback is never invoked twice.
    public ValueCallback uploadCallback;
    WebView webView;
    private ProgressDialog progressDialog;
    String password;
    ProgressLayout progressLayout;
    IWXAPI wxApi;
    // Bound to this fragment at construction. onDestroy drops its queued messages.
    Handler handler = new FirstFragmentHandler(this);
    private SharedPreferences preferences;
    String serverUrl = "";
    
    /**
     * 创建FirstFragment
     * 
     * @param url 要加载的页面地址
     * @return FirstFragment
     */
    public static FirstFragment newInstance(String url) {
        // The address travels in the arguments Bundle rather than a field, so getUrl still finds
        // it when the system recreates the fragment from its saved arguments.
        FirstFragment fragment = new FirstFragment();
        Bundle args = new Bundle();
        args.putString("url", url);
        fragment.setArguments(args);
        return fragment;
    }
    
    // Creates the WebView in code and adds it to the ProgressLayout found in the given view. It
    // therefore needs the view inflated in onCreateView.
    private void initWebView(View view) {
        this.webView = new WebView(this.getActivity());
        this.webView.setTag("webView");
        this.webView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT));
        this.progressLayout = (ProgressLayout) view.findViewById(R.id.webViewRoot);
        this.progressLayout.addView(this.webView);
        WebSettings settings = this.webView.getSettings();
        // JavaScript must be on for the bridge added below and for the script calls made from
        // onOptionsItemSelected.
        settings.setJavaScriptEnabled(true);
        settings.setBuiltInZoomControls(false);
        settings.setSupportZoom(true);
        settings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        settings.setDomStorageEnabled(true);
        settings.setSaveFormData(false);
        this.webView.requestFocus();
        this.webView.getSettings().setPluginsEnabled(true);
        
        // The dialog is only configured here. onDestroy dismisses it if something else has shown
        // it.
        this.progressDialog = new ProgressDialog(this.getActivity());
        this.progressDialog.setTitle("正在加载");
        this.progressDialog.setMessage("请稍候...");
        this.progressDialog.setCancelable(false);
        this.webView.setWebChromeClient(new FirstFragmentChromeClient(this));
        this.webView.setWebViewClient(new FirstFragmentWebViewClient(this));
        // Page scripts reach this JsBridge instance through the global name "wwweeecn".
        this.webView.addJavascriptInterface(new JsBridge(this), "wwweeecn");
    }
    
    // Appends the current time in milliseconds straight onto the string with no separator, so
    // "a.jsp?t=" becomes "a.jsp?t=" followed by the millis value. A null url yields the millis
    // value alone rather than "null" followed by it.
    final String appendTimestamp(String url) {
        return url == null ? String.valueOf(System.currentTimeMillis()) : url + System.currentTimeMillis();
    }
    
    /**
     * 判断已安装微信支持的API版本是否不低于0x21020001
     */
    final boolean supportsWxApi() {
        // Compares the API level reported by the installed WeChat app with a fixed minimum. It
        // dereferences wxApi, which stays null if setup in onCreate threw.
        return this.wxApi.getWXAppSupportAPI() >= 0x21020001;
    }
    
    public String getUrl() {
        // Requires the arguments Bundle set by newInstance; without it getArguments returns null.
        return this.getArguments().getString("url");
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onActivityResult()...请求码：" + requestCode);
        // Code 1 answers the pending upload callback: a missing Intent or a non-OK result passes
        // null, otherwise the Intent's data Uri. Code 2 reloads the page, so returning from a
        // child activity refreshes what is shown.
        if (requestCode == 1) {
            if (this.uploadCallback != null) {
                Uri result = data == null || resultCode != Activity.RESULT_OK ? null : data.getData();
                this.uploadCallback.onReceiveValue(result);
                this.uploadCallback = null;
            }
        } else if (requestCode == 2) {
            this.webView.reload();
        }
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.d(TAG, "onCreate()...");
        super.onCreate(savedInstanceState);
        this.setHasOptionsMenu(true);
        // All three values default to the empty string. serverUrl is later the prefix used when
        // matching page addresses.
        this.preferences = this.getActivity().getSharedPreferences("client_preferences", Context.MODE_PRIVATE);
        this.uid = this.preferences.getString("UID", "");
        this.serverUrl = this.preferences.getString("eeePhone", "");
        this.password = this.preferences.getString("PASSWORD", "");
        // Any failure while creating or registering the WeChat API object is only printed, which
        // can leave wxApi null.
        try {
            this.wxApi = WXAPIFactory.createWXAPI(this.getActivity(), "YOUR_WECHAT_APP_ID", true);
            this.wxApi.registerApp("YOUR_WECHAT_APP_ID");
            // Passes the hosting activity's Intent, with this fragment as the handler that
            // receives onReq and onResp.
            this.wxApi.handleIntent(this.getActivity().getIntent(), this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        Log.d(TAG, "onCreateOptionsMenu()...");
        // 编辑资料页面显示“保存”，发送页面显示“发送”
        if (this.getActivity().getActionBar() != null) {
            // Matching uses contains on the full address, so a query string after the page name
            // still matches. With an empty serverUrl, the bare page names are matched anywhere in
            // the address. Any other page gets no menu item.
            if (this.getUrl().contains(this.serverUrl + "editInfo.jsp")
                    || this.getUrl().contains(this.serverUrl + "editTeacherInfo.jsp")
                    || this.getUrl().contains(this.serverUrl + "jxt/editStudent.jsp")) {
                inflater.inflate(R.menu.publish, menu);
                menu.findItem(R.id.publish).setTitle("保存"); // 标题
            } else if (this.getUrl().contains(this.serverUrl + "sendZxbx.jsp")) {
                inflater.inflate(R.menu.publish, menu);
                menu.findItem(R.id.publish).setTitle("发送");
            }
        }
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(TAG, "onCreateView()...");
        View resultView = inflater.inflate(R.layout.activity_main, container, false);
        this.initWebView(resultView);
        // The checker runs off the UI thread and is started on every view creation, after the
        // WebView exists.
        new Thread(new PageStatusChecker(this)).start();
        return resultView;
    }
    
    @Override
    public void onDestroy() {
        Log.d(TAG, "onDestroy()...");
        // Messages are removed first so a late message cannot reach the WebView after it is
        // destroyed and set to null below.
        this.handler.removeCallbacksAndMessages(null);
        if (this.progressDialog != null && this.progressDialog.isShowing()) {
            this.progressDialog.dismiss();
        }
        if (this.webView != null) {
            this.webView.removeAllViews();
            this.webView.destroy();
            this.webView = null;
        }
        super.onDestroy();
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        switch (item.getItemId()) {
            case R.id.publish:
                // The same address tests as in onCreateOptionsMenu pick which page function runs.
                // The item is reported as handled even when neither test matches.
                if (this.getUrl().contains(this.serverUrl + "editInfo.jsp")
                        || this.getUrl().contains(this.serverUrl + "editTeacherInfo.jsp")
                        || this.getUrl().contains(this.serverUrl + "jxt/editStudent.jsp")) {
                    this.webView.loadUrl("javascript:tijiao()");
                } else if (this.getUrl().contains(this.serverUrl + "sendZxbx.jsp")) {
                    this.webView.loadUrl("javascript:sendBx();");
                }
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }
    
    @Override
    public void onReq(BaseReq req) {
        // No request type is handled; every request falls to the empty default.
        switch (req.getType()) {
            default:
                break;
        }
    }
    
    @Override
    public void onResp(BaseResp resp) {
        // errCode selects a string resource id, and any unlisted code maps to errcode_unknown. A
        // failure while showing the toast is only printed.
        try {
            int result; // result是资源文件ID
            switch (resp.errCode) {
                case BaseResp.ErrCode.ERR_OK:
                    result = R.string.errcode_success;
                    break;
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    result = R.string.errcode_cancel;
                    break;
                case BaseResp.ErrCode.ERR_AUTH_DENIED:
                    result = R.string.errcode_deny;
                    break;
                default:
                    result = R.string.errcode_unknown;
                    break;
            }
            Toast.makeText(this.getActivity(), result, Toast.LENGTH_LONG).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
