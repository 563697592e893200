/*
 * Shows a dialog that embeds a WebView, loaded on a background thread, above a confirm/cancel bar;
 * when the host activity is ClassPhotoGroupDetailActivity it also shows an editable album title.
 * All settings come from the argument Bundle given to newInstance. onCreate reads the server base
 * URL from preferences, and onCreateView builds the views and copies the album fields out of the
 * arguments. onClick checks the title, posts the edit on a new thread and hands the changed values
 * back through the ResultCallback taken in onAttach, and onDestroy clears the shared handler and
 * destroys the WebView.
 */
package cn.melrodor.jxtapp;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.HashMap;
import java.util.Map;

@SuppressLint("HandlerLeak")
public class CommonWebviewDialog extends DialogFragment implements View.OnClickListener {

	static final String LOG_TAG = cn.melrodor.jxtapp.util.CommonUtils
			.getLogTag(CommonWebviewDialog.class);

	/**
	 * The Bundle becomes the fragment arguments, and every getter below reads from getArguments(),
	 * so args must not be null.
	 */
	public static CommonWebviewDialog newInstance(Bundle args) {
		CommonWebviewDialog frag = new CommonWebviewDialog();
		frag.setArguments(args);
		return frag;
	}

	public String getUrl() {
		return getArguments().getString("url");// 获取dialog的url值
	}

	/**
	 * Only null versus non-null matters here: when the "isDisplay" key is absent, onCreateView
	 * makes the display container visible.
	 */
	public String getIsDisplay() {
		return getArguments().getString("isDisplay");
	}

	public Bundle getArgs() {
		return getArguments();
	}

	/**
	 * Created in onCreateView and set to null in onDestroy after destroy(), so code that runs
	 * later has to check it for null.
	 */
	WebView webView;
	public FrameLayout webContainer;
	private SharedPreferences prefs;
	private String serverUrl;// server IP or domain
	private LinearLayout titleBar, displayContainer;
	private TextView titleText;
	private EditText titleEdit;
	private Button confirmButton;
	private Button cancelButton;
	/**
	 * These start empty and are filled from the arguments only in onCreateView for the album
	 * activity; onClick sends them both to the server and back to the activity.
	 */
	String groupId = "";
	String isFirstRecommend="";
	String isPublic="";

	/**
	 * Set in onAttach from the host activity; it stays null when the cast there fails.
	 */
	private ResultCallback listener;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
        Log.d(LOG_TAG, "onActivityCreated()...");
        super.onActivityCreated(savedInstanceState);

	}

	// 将 Activity 实例化保存 便于 dialog 调用
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// A host that does not implement ResultCallback is only logged, so the dialog still
		// attaches.
		try {
			listener = (ResultCallback)activity;
		} catch (ClassCastException e) {
			Log.d(LOG_TAG,activity.toString()+"没有实现 ResultCallback 接口");
		}
	}
	@Override
	public void onClick(View v) {
		// Cancel always dismisses; confirm does work only when the host is the album activity and
		// just dismisses for any other host.
		switch (v.getId()) {
		case R.id.btnCancel:
			dismiss();
			break;
		case R.id.btnQueding:
			if (getActivity() instanceof ClassPhotoGroupDetailActivity) {
				String group_title = titleEdit.getText().toString().trim();
				// The trimmed title is checked: empty, or longer than 20 characters, shows a
				// toast, refocuses the field and breaks out of the switch before dismiss(), so the
				// dialog stays open. A 21-character title is rejected, while one of exactly 20
				// passes.
				if("".equals(group_title)){
					Toast.makeText(getActivity(), "相册名称 不能为空", Toast.LENGTH_LONG).show();
					titleEdit.requestFocus();
					break;
				}else if(group_title.length()>20){
					Toast.makeText(getActivity(), "相册名称 最多20个字符", Toast.LENGTH_LONG).show();
					titleEdit.requestFocus();
					break;
				}
				Log.d(LOG_TAG,new StringBuilder().append("pkid=").append(getArgs().getString("pkid"))
						.append(",name=").append(group_title).append(",groupId=").append(groupId)
						.append(",isPublic=").append(isPublic).append(",isFirstTuijian=").append(isFirstRecommend).toString());
				// The album id travels as "pkid" and the group as "eidtGroup", while "action" and
				// "flag" are fixed values; the path is appended directly to the serverUrl base
				// read in onCreate.
				Map<String, String> params = new HashMap<String, String>();
				params.put("pkid", getArgs().getString("pkid"));
				params.put("name", group_title);
				params.put("eidtGroup",groupId);
				params.put("isPublic",isPublic);
				params.put("isFirstTuijian",isFirstRecommend);
				params.put("action", "editPhoto");
				params.put("flag", "classPhoto");
				// 在新线程中提交修改请求
				CommonWebviewPostThread postThread = new CommonWebviewPostThread(this,params, serverUrl+"jxt/opInfo.jsp");
				// The thread is started and not waited on, so the bundle below reaches the
				// activity and the success toast shows at once.
				postThread.start();
				// Rebuilds the album record for the activity: the edited title as "des", the
				// current flags and group, and the other fields copied unchanged from the
				// arguments.
				Bundle bundle = new Bundle();
				bundle.putString("isPublic", isPublic);
				bundle.putString("isFirstTuijian", isFirstRecommend);
				bundle.putString("pkid", getArgs().getString("pkid"));
				bundle.putString("groupId", groupId);
				bundle.putString("des", group_title);
				bundle.putString("position", getArgs().getString("position"));
				bundle.putString("pic", getArgs().getString("pic"));
				bundle.putString("picAll", getArgs().getString("picAll"));
				bundle.putString("uidd", getArgs().getString("uidd"));
				bundle.putString("ehao", getArgs().getString("ehao"));
				bundle.putString("identify", getArgs().getString("identify"));
				bundle.putString("shijian", getArgs().getString("shijian"));
				listener.onResult(bundle);//向主界面传值
				Toast.makeText(getActivity(), "成功修改相册！！", Toast.LENGTH_LONG)
				.show();
			}
			
			dismiss();
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		prefs = getActivity().getSharedPreferences("client_preferences",
				Context.MODE_PRIVATE);
		serverUrl = prefs.getString("eeePhone", "");// server IP or domain
		super.onCreate(savedInstanceState);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Log.d(LOG_TAG, "onCreateDialog()...");
		// A plain Dialog titled from the "title" argument; onCreateView supplies its content.
		Dialog dialog = new Dialog(getActivity());
		dialog.setTitle(getArgs().getString("title"));// 设置对话框标题
		return dialog;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.d(LOG_TAG, "onCreateView()...");
		View view = inflater.inflate(R.layout.commonwebviewlayout, container,
				false);
		webContainer = (FrameLayout) view.findViewById(R.id.WebContainer);
		displayContainer=(LinearLayout) view.findViewById(R.id.lDisplayContainer);
		titleBar=(LinearLayout) view.findViewById(R.id.lTitle);
		titleText=(TextView) view.findViewById(R.id.txtTitle);
		titleEdit=(EditText) view.findViewById(R.id.edtTitle);
		// An absent "isDisplay" makes the container visible, while any value, even an empty one,
		// leaves the layout default.
		if(getIsDisplay()==null){
			displayContainer.setVisibility(View.VISIBLE);
		}
		// Shows the title row filled with the current "des" value, and keeps the flags and group
		// id in fields for onClick.
		if(getActivity() instanceof ClassPhotoGroupDetailActivity){
			titleBar.setVisibility(View.VISIBLE);
			titleText.setText("相册名称：");
			titleEdit.setHint("限定在20个字符以内");
			titleEdit.setText(getArgs().getString("des"));
			isPublic=getArgs().getString("isPublic");
			isFirstRecommend=getArgs().getString("isFirstTuijian");
			groupId=getArgs().getString("groupId");
		}
		confirmButton = (Button) view.findViewById(R.id.btnQueding);
		cancelButton = (Button) view.findViewById(R.id.btnCancel);
		confirmButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		// The WebView is built in code and added to webContainer; JavaScript is enabled, and an
		// object is exposed to page scripts as "wwweeecn".
		webView = new WebView(getActivity());
		RelativeLayout.LayoutParams mParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		webView.setLayoutParams(mParams);
		webView.setTag("webViewQianru");
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setBuiltInZoomControls(false);// 不显示缩放图标
		settings.setSupportZoom(false);
		// 忽视表单的数据
		settings.setSaveFormData(false);
		webView.requestFocus();
		webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
		// 设置滚动条的风格

		webView.setWebChromeClient(new CommonWebChromeClient(this));
		webView.setWebViewClient(new CommonWebViewClient(this));
		webView.addJavascriptInterface(new WebJsInterface(this),"wwweeecn");
		
		webContainer.addView(webView);
		// Loading starts on a separate thread given this fragment, only after the WebView is
		// configured and attached.
		new Thread(new CommonWebviewLoadTask(this)).start();
		return view;
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onDestroy() {
		Log.d(LOG_TAG, "onDestroy()...");
		// 在销毁activity的时候，将Handler的问题消息清空，这样就可以防止一些问题的产生
		handler.removeCallbacksAndMessages(null);
		if (webView != null) {
			// Child views are removed before destroy(), and the field is then nulled so later code
			// sees no WebView.
			webView.removeAllViews();
			webView.destroy();
			webView = null;
		}
		super.onDestroy();
	}

	/**
	 * Created with the fragment instance; its queue is cleared in onDestroy.
	 */
	Handler handler = new CommonWebviewHandler(this);
}
