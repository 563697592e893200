/*
 * Runs the app's main screen: a four-column bottom bar and horizontal flings over the content area
 * both go through showTab. Depending on the stored login state and the pageFlag role, showTab
 * swaps a fragment into R.id.Container or opens the login, list or publish screen. onCreate must
 * run initViews, then loadConfig, then showTab, because showTab reads the adapter that initViews
 * builds and the SharedPreferences that loadConfig opens. Login results come back to
 * onActivityResult with the tab index as request code. The MenuCallback methods let other screens
 * trigger role switches, logout and publishing.
 */
package cn.melrodor.jxtapp;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.Toast;

import com.tandong.bottomview.view.BottomView;

import cn.melrodor.jxtapp.util.CommonUtils;
import cn.melrodor.jxtapp.util.UpdateManager;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

@SuppressLint({"SetJavaScriptEnabled","HandlerLeak","ClickableViewAccessibility"})
public class MainActivity extends Activity implements GestureDetector.OnGestureListener,
		View.OnClickListener,View.OnTouchListener,MenuCallback {
	static final String logTag = CommonUtils.getLogTag(MainActivity.class);
	
	private GridView bottomBarGrid;
	private FrameLayout container;
	private MainMenuAdapter bottomAdapter;
	private FragmentManager fragmentManager;
	private FragmentTransaction fragmentTransaction;
	// Guards onStart so the version check is launched only once per activity instance, not every
	// time the activity returns to the foreground.
	private boolean started = false;
	
    // Assigned in loadConfig; showTab and onLogout dereference it, so neither may run before
    // loadConfig.
    SharedPreferences preferences;
    SharedPreferences.Editor preferencesEditor;
    
	// Index of the tab last shown, 0 to 3. showTab compares against it to skip rebuilding a
	// visible tab, and onFling steps from it.
	private int currentIndex = 0;
	private String uid = "";
	// "1" after a login in this activity or when ISLOGIN was stored as such; "" or "0" make tabs 0
	// to 2 open LoginActivity instead of their content.
	private String loginState = "0";
	private String ehao = "";
	private String username = "";
	String password = "";
	// Stays 1 until tab 0 is first built, so the initial showTab(0) still loads the page even
	// though currentIndex already equals 0.
	private int firstLoad = 1;
	private GestureDetector gestureDetector = null;
	
	private WebView webView;
	private String phoneUrl = "";
	private Properties properties;
	private ActionBar actionBar;
	// Role code read from preferences. "2" and "5" get the teacher page and the publish dialog;
	// "3" gets the houseMaster page and the received-SMS list; any other value gets the default
	// page on tab 0, nothing on tab 1 and a toast on tab 2.
	private String pageFlag = "";

    ProgressDialog downloadDialog;
    UpdateManager updater;
	long fileLength;

	private BottomView exitDialog;

	// Re-reads the session values from preferences on every call, because a login or role switch
	// may have changed them, then acts for the given tab. The transaction begun here is committed
	// only on the branches that replace the fragment. When logged out, tabs 0 to 2 start
	// LoginActivity with the tab index as request code, so onActivityResult can reopen the same
	// tab.
	final void showTab(int index){
		this.phoneUrl = preferences.getString("eeePhone","");
		this.uid = preferences.getString("UID", "");
        this.ehao = preferences.getString("EHAO", "");
        this.password = preferences.getString("PASSWORD", "");
        this.pageFlag = preferences.getString("pageFlag", "");
        this.bottomAdapter.setRoleTitles(pageFlag);
		Log.d(logTag, "phoneUrl=" + phoneUrl + ",pageFlag=" + pageFlag);
		
		this.fragmentTransaction = this.fragmentManager.beginTransaction();
		
		fragmentTransaction.setCustomAnimations(android.R.animator.fade_in, android.R.animator.fade_out);
		fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
		switch (index) {
		case 0:
			if ("".equals(loginState) || "0".equals(loginState)) {
				Intent loginIntent = new Intent();
				loginIntent.setClass(this, LoginActivity.class);
				startActivityForResult(loginIntent, 0);
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			} else {
				// Tab 0 is already showing after the first load, so nothing is rebuilt.
				if (firstLoad != 1 && currentIndex == index) {

				} else {
					currentIndex = index;
					firstLoad = 0;
					this.bottomAdapter.highlightTab(index);

					String url = "http://www.portal.example";
					// The role page is phoneUrl with the JSP name appended directly. For example,
					// pageFlag "3" yields phoneUrl +
					// "houseMaster.jsp?uid=<uid>&password=<encoded>&pageFlag=3". Uri.encode keeps
					// characters such as & or spaces in the password from splitting the query.
					if ("2".equals(pageFlag) || "5".equals(pageFlag)) {
						url = phoneUrl + "teacher.jsp";
					} else if ("3".equals(pageFlag)) {
						url = phoneUrl + "houseMaster.jsp";
					}
					StringBuilder pageUrl = new StringBuilder(url);
					pageUrl.append("?uid=").append(uid).append("&password=").append(Uri.encode(password))
							.append("&pageFlag=").append(pageFlag);
					FirstFragment baseFrag = FirstFragment.newInstance(pageUrl.toString());
					fragmentTransaction.replace(R.id.Container, baseFrag);
					fragmentTransaction.commit();
				}
			}
			break;
		case 1:
			if ("".equals(loginState) || "0".equals(loginState)) {
				Intent loginIntent = new Intent();
				loginIntent.setClass(this, LoginActivity.class);
				startActivityForResult(loginIntent, 1);
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			} else {
				// Tab 1 opens a dialog or another activity rather than replacing the fragment, so
				// the previous content stays underneath. There is no currentIndex guard here, so
				// every tap reopens it.
				if ("2".equals(pageFlag) || "5".equals(pageFlag)) {
					currentIndex = index;
					this.bottomAdapter.highlightTab(index);
					showPublishDialog();
				}else if("3".equals(pageFlag)) {
					currentIndex = index;
					this.bottomAdapter.highlightTab(index);
					Intent intent = new Intent();
					intent.setClass(this, ListCommonActivity.class);
					intent.putExtra("url", phoneUrl + "jxt/getMyReceiveSms.jsp");
					intent.putExtra("flag","myReceiveSms");
					intent.putExtra("title","查看我接收的短信");
					startActivity(intent);
					overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
				}
			}

			break;
		case 2:
			if ("".equals(loginState) || "0".equals(loginState)) {
				Intent loginIntent = new Intent();
				loginIntent.setClass(this, LoginActivity.class);
				startActivityForResult(loginIntent, 2);
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			} else {
				if ("2".equals(pageFlag) || "3".equals(pageFlag)
						|| "5".equals(pageFlag)) {
					// Repeated taps on an already shown tab 2 do nothing; onRoleSwitched resets
					// currentIndex to get past this check.
					if (currentIndex != index) {
						currentIndex = index;
						this.bottomAdapter.highlightTab(index);

						Log.d(logTag, "username=" + username + ",uid=" + uid + ",ehao=" + ehao);
						HuiyuanFragment hyFrag = HuiyuanFragment.newInstance(null);
						fragmentTransaction.replace(R.id.Container, hyFrag);
						fragmentTransaction.commit();
					}
				} else {
					Toast.makeText(this,
							"仅任课老师和家长会员才可使用本客户端，谢谢！！", Toast.LENGTH_SHORT).show();
				}
			}
			break;
		case 3:
			// Tab 3 needs no login, which is why onLogout can send the user here directly.
			if (currentIndex != index) {
				currentIndex = index;
				this.bottomAdapter.highlightTab(index);

				OptionFragment optionFrag = OptionFragment.newInstance(null);
				fragmentTransaction.replace(R.id.Container, optionFrag);
				fragmentTransaction.commit();
			}
			break;
		default:
			break;
		}
	}
	
	// VersionCheckThread is handed this activity and does the check off the UI thread; onStart
	// calls this once.
	private void checkVersion() {
        VersionCheckThread thread = new VersionCheckThread(this);
        thread.start();
	}
	
	// Builds a new bottom sheet on each back press. This activity listens to both buttons, and
	// onClick handles them.
	private void showExitDialog(){
		exitDialog = new BottomView(this, 
				R.style.BottomViewTheme_Defalut, R.layout.exitmain);
		exitDialog.setAnimation(R.style.BottomToTopAnim);
		
		Button btnOk = (Button) exitDialog.getView().findViewById(R.id.btnOk);
		Button btnCancel = (Button) exitDialog.getView().findViewById(R.id.btnCancel);
		
        btnOk.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
		
		exitDialog.showBottomView(false);
	}
	
	private void initViews() {
        actionBar = getActionBar();
		if(actionBar != null) {
			actionBar.setDisplayHomeAsUpEnabled(true);
	        actionBar.setDisplayShowHomeEnabled(false);
	        actionBar.setDisplayShowTitleEnabled(true);
	        actionBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.jbshape));
		}
        
		bottomBarGrid = (GridView) findViewById(R.id.gvBottomBar);
		// The column count follows the icon array, so a new tab needs entries in both icon arrays
		// and a case in showTab.
		bottomBarGrid.setNumColumns(unselectedIcons.length);
		bottomBarGrid.setSelector(new ColorDrawable(Color.TRANSPARENT));
		bottomBarGrid.setGravity(Gravity.CENTER);
		bottomBarGrid.setVerticalSpacing(0);
		bottomBarGrid.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
		
		// A quarter of getScreenSize's width is treated as a dip value and scaled by density. For
		// example, width 1080 gives 270, and at density 2.0 itemW becomes 540 while the fixed 40
		// dip height gives itemH 80.
		int itemW = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, CommonUtils.getScreenSize(this).width / unselectedIcons.length,
                getResources().getDisplayMetrics());
		int itemH = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 40, getResources().getDisplayMetrics());
		Log.d(logTag, "宽度：" + itemW + ",高度：" + itemH);
		Log.d(logTag, "版本号：" + CommonUtils.getVersionCode(this) + ",版本名称：" +  CommonUtils.getVersionName(this));
		
		bottomAdapter = new MainMenuAdapter(this, unselectedIcons, selectedIcons, itemW, itemH); 
		
		bottomBarGrid.setAdapter(bottomAdapter);
		bottomBarGrid.setOnItemClickListener(new MainMenuItemClickListener(this));
		
		container = (FrameLayout) findViewById(R.id.Container);
		// Touches on the content area are passed to gestureDetector through onTouch; that is what
		// drives tab swiping in onFling.
		container.setOnTouchListener(this);
		
        // Created here because onCreate hands this dialog to UpdateManager to show download
        // progress.
        downloadDialog = new ProgressDialog(this);
        downloadDialog.setTitle("正在下载");
        downloadDialog.setMessage("请稍候...");
        downloadDialog.setCancelable(false);
        downloadDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        downloadDialog.setIndeterminate(false);
        
		fragmentManager = this.getFragmentManager();
		/** 通过OnGestureListener接口实现手势识别 */
		gestureDetector = new GestureDetector(this, this);

		container.setLongClickable(true);
		container.setFocusable(true);
		container.setClickable(true);
		gestureDetector.setIsLongpressEnabled(true); // 设置是否可以识别长按事件
	}
	
	// Finds the raw resource by name at run time. Any failure, including a missing resource, is
	// only logged, and the empty Properties is returned, so loadConfig then stores "" for every
	// key.
	private Properties loadProperties() {
        Properties properties = new Properties();
        try {
            int id = getResources().getIdentifier("wwweeecn", "raw", getPackageName());
            InputStream in = getResources().openRawResource(id);
            properties.load(in);
            in.close();
        } catch (Exception e) {
            Log.e(logTag, "Could not find the properties file.", e);
        }
        return properties;
    }
	
	// Copies the bundled configuration into the "client_preferences" file on every launch,
	// overwriting earlier values. It then loads the saved session (uid, role, login flag,
	// password) into fields. Finally it starts a background request carrying the uid.
	private void loadConfig(){
		properties = loadProperties();
		String version = properties.getProperty("version", "");
		String eeeURL = properties.getProperty("eeeURL", "");
		String versionUrl = properties.getProperty("VersionUri", "");
		String eee = properties.getProperty("eee", "");
		String eeePhoneUrl = properties.getProperty("eeePhone", "");
		String blog = properties.getProperty("blog", "");
		String eq = properties.getProperty("eq", "");
		String wb = properties.getProperty("wb", "");
		preferences = getSharedPreferences("client_preferences",MODE_PRIVATE);
	    preferencesEditor = preferences.edit();
	    preferencesEditor.putString("VERSION", version);
	    preferencesEditor.putString("EEEURL", eeeURL);
	    preferencesEditor.putString("VersionUri", versionUrl);
	    preferencesEditor.putString("eee", eee);
	    preferencesEditor.putString("eq", eq);
	    preferencesEditor.putString("blog", blog);
	    preferencesEditor.putString("wb", wb);
	    preferencesEditor.putString("eeePhone", eeePhoneUrl);
	    // The config values are written before the reads below, so phoneUrl already holds this
	    // launch's eeePhone value.
	    preferencesEditor.commit();
	    
	    uid = preferences.getString("UID", "");
        ehao = preferences.getString("EHAO", "");
        pageFlag = preferences.getString("pageFlag", "");
        username = preferences.getString("USERNAME", "");
        loginState = preferences.getString("ISLOGIN", "0");
        password = preferences.getString("PASSWORD", "");
        phoneUrl = preferences.getString("eeePhone", "");
        
        Map<String,String> valuePair = new HashMap<String,String>();
        valuePair.put("uid", uid);
        // Starts even when uid is empty, such as on a first launch, and posts only that uid to
        // getPassword.jsp under the phone base URL.
        MainRequestThread mainRequestThread = new MainRequestThread(this, valuePair, phoneUrl + "jxt/getPassword.jsp");
        mainRequestThread.start();
	}
	

    // Builds the message from the package-visible latestVersion field, which must be set before
    // this runs; otherwise the text reads "null". The confirm button starts the download through
    // DownloadClickListener.
    final void showUpdateDialog(){
    	new AlertDialog.Builder(this).setTitle("系统更新")
    	.setIcon(android.R.drawable.ic_dialog_info)
    	.setMessage("发现新版本" + latestVersion + "，请更新！")
    	.setPositiveButton("确定", new DownloadClickListener(this))
    	.setNegativeButton("取消", new UpdateCancelClickListener(this))
    	.create().show();
    }
	
	// Uses its own transaction, which DialogFragment.show commits, so it doesn't depend on the one
	// started in showTab; the tag "publishDialog" names the dialog in the fragment manager.
	private void showPublishDialog(){
		fragmentTransaction = this.fragmentManager.beginTransaction();
		fragmentTransaction.setCustomAnimations(android.R.animator.fade_in, android.R.animator.fade_out);
	    fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
	    
	    PublishDialogFragment publishDialog = new PublishDialogFragment();
		publishDialog.show(fragmentTransaction, "publishDialog");
	}
	
	// Resets currentIndex so the tab 2 guard in showTab passes and HuiyuanFragment is rebuilt for
	// the new role, even if tab 2 was already showing.
	@Override
	public void onRoleSwitched() {
		currentIndex = 0;
		showTab(2);
	}
	
	// Clears the stored session, including the password, and the in-memory login flag, so the next
	// visit to tabs 0 to 2 asks for a login again. Only a logout coming from tab 2 moves the user
	// to the login-free tab 3.
	@Override
	public void onLogout(int index) {
		preferencesEditor = preferences.edit();
		preferencesEditor.putString("UID", "");
		preferencesEditor.putString("ISLOGIN", "0");
		preferencesEditor.putString("USERNAME", "");
		preferencesEditor.putString("pageFlag", "");
		preferencesEditor.putString("PASSWORD", "");
		preferencesEditor.commit();
		loginState = "0";
		if (index == 2) {
			showTab(3);
		}
	}
	
	@Override
	public void onPublishRequested() {
		showPublishDialog();
	}
	
	// Request codes are the tab indexes passed by showTab. On RESULT_OK the in-memory flag becomes
	// "1" and the same tab is requested again, now past the login branch. A cancelled login leaves
	// loginState unchanged and the previous content in place.
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.d(logTag,"onActivityResult()...请求码：" + requestCode);
		switch (requestCode) {
		case 0:
			if (resultCode == RESULT_OK) {
				loginState = "1";
				showTab(0);
			}
			break;
		case 1:
			if (resultCode == RESULT_OK) {
				loginState = "1";
				showTab(1);
			}
			break;
		case 2:
			if (resultCode == RESULT_OK) {
				loginState = "1";
				showTab(2);
			}
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onBackPressed() {
		// Back is routed to the exit sheet instead of closing immediately; only its OK button
		// finishes the activity.
		showExitDialog();
	}
	
	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.btnOk){
			exitDialog.dismissBottomView();
			// Dismissing before finish closes the sheet's window before the activity goes away.
			this.finish();
		}else if(v.getId() == R.id.btnCancel){
			exitDialog.dismissBottomView();
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.d(logTag,"onCreate()...");
		super.onCreate(savedInstanceState);
		
		CommonUtils.hideTitleBar(this);
		
		setContentView(R.layout.main);
		
		initViews();
		
		this.loadConfig();
		
		// 软件更新
		updater= new UpdateManager(handler, downloadDialog, this);
		
		// currentIndex is still 0 here, so the first screen is tab 0 or, when logged out, the
		// login screen.
		showTab(currentIndex);
		
		Intent intent = NotificationService.createIntent();
		startService(intent);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returns true without adding items, so no options come from this activity.
		return true;
	}

	@Override
	protected void onDestroy() {
		Log.d(logTag,"onDestroy()...");
		// Drops pending handler messages so none are delivered to this activity after destruction.
		handler.removeCallbacksAndMessages(null);
		
		// A WebView tagged "webView" inside the container, if present, is destroyed here so it is
		// released together with the activity.
		webView = (WebView) container.findViewWithTag("webView");
		if(webView != null) {
		webView.removeAllViews();
		webView.destroy();
		}
		
		// Dismissing a dialog that is still showing keeps its window from outliving the activity.
		if(downloadDialog != null && downloadDialog.isShowing()){
			downloadDialog.dismiss();
		}
		super.onDestroy();
	}
	
	@Override
	public boolean onDown(MotionEvent event) {
		Log.d(logTag, "手势识别,onDown....");
		return true;
	}

	// Counts only a horizontal movement of more than 100 px with a horizontal speed above 200
	// px/s. A left swipe goes to the next tab and wraps from 3 to 0, because index keeps its
	// initial 0. A right swipe goes back and wraps from 0 to 3. Example: on tab 1, a left swipe
	// calls showTab(2).
	@Override
	public boolean onFling(MotionEvent event1, MotionEvent event2,
			float velocityX, float velocityY) {
		boolean flag = false;
		int index = 0;
		Log.d(logTag, "手势识别,onFling....");
		// Fling left 
        if (event1.getX() - event2.getX() > 100
                && Math.abs(velocityX) > 200) { 
        	Log.d(logTag, "当向左侧滑动的时候，currentIndex=" + currentIndex);
        	if(currentIndex!=3){
        		index = currentIndex + 1;
        		if(index > 3){
        			index = 3;
        		}
        	}
        	Log.d(logTag, "当向右侧滑动的时候，index=" + index);
        	showTab(index);
        	flag = true;
        } 
        // Fling right 
        else if (event2.getX() - event1.getX() > 100
                && Math.abs(velocityX) > 200) { 
        	Log.d(logTag, "当向右侧滑动的时候，currentIndex=" + currentIndex);
        	index = 3;
        	if(currentIndex!=0){
        		index = currentIndex - 1;
        		if(index < 0){
        			index = 0;
        		}
        	}
        	Log.d(logTag, "当向左侧滑动的时候，index=" + index);
        	showTab(index);
        	flag = true;
        }
		return flag;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
			// Back first steps through the WebView's history. Only when there is none does super
			// run, which leads to onBackPressed and the exit sheet.
			webView = (WebView) container.findViewWithTag("webView");
			if (webView != null && keyCode == KeyEvent.KEYCODE_BACK
					&& webView.canGoBack()) {
				webView.goBack(); // goBack()表示返回WebView的上一页面
				return false;
				} else {
					return super.onKeyDown(keyCode, event);
				}
	}
 
	@Override
	public void onLongPress(MotionEvent event) {
		Log.d(logTag, "手势识别,onLongPress....");
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	public boolean onScroll(MotionEvent event1, MotionEvent event2,
			float distanceX, float distanceY) {
		Log.d(logTag, "手势识别,onScroll....");
		return true;
	}

	@Override
	public void onShowPress(MotionEvent event) {
		Log.d(logTag, "手势识别,onShowPress....");
	}

	@Override
	public boolean onSingleTapUp(MotionEvent event) {
		Log.d(logTag, "手势识别,onSingleTapUp....");
		return false;
	}
	
	@Override
    protected void onStart() {
    	// onStart also runs after every return from another activity; the flag limits the check to
    	// the first start.
    	if(!started) {
    		started = true;
    		this.checkVersion();
    	}
    	super.onStart();
    }
	
	@Override
	public boolean onTouch(View view, MotionEvent event) {
		// Forwards every container touch to the detector, whose return value tells the view
		// whether the event was consumed.
		return this.gestureDetector.onTouchEvent(event);
	}
	
	// Positions match tab indexes 0 to 3 in showTab, and the two arrays are passed in this order
	// to MainMenuAdapter.
	private int[] unselectedIcons = { R.drawable.daohang1_choice0, 
			R.drawable.daohang2_choice0, R.drawable.daohang4_choice0, R.drawable.daohang3_choice0 };
	private int[] selectedIcons = { R.drawable.daohang1_choice1,
			R.drawable.daohang2_choice1, R.drawable.daohang4_choice1, R.drawable.daohang3_choice1 };
	
	String currentVersion;
	// Shown in the message of showUpdateDialog.
	String latestVersion;
	// Created at construction, before onCreate, so it exists when onCreate passes it to
	// UpdateManager and when onDestroy clears it.
	Handler handler = new MainHandler(this);
}
