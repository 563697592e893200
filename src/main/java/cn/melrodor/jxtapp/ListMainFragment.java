/*
 * Shows one page at a time of a pull-to-refresh list fetched from a server, with the row format
 * chosen by the flag argument. The host passes url, flag, fkid and banzhuren through newInstance.
 * onCreate reads uid, pageFlag and other values from client_preferences. onCreateView builds the
 * list, the adapter and a handler on a background looper, then sends that handler message 1 to
 * start loading. loadData requests currentPage, turns each JSON object into a string map in
 * dataList according to the flag, and returns a status code. Edited rows come back through
 * onActivityResult and replace entries in items, and onDestroy clears both handlers and stops the
 * background looper.
 */
package cn.melrodor.jxtapp;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.melrodor.jxtapp.util.DialogUtils;
import cn.melrodor.jxtapp.util.HttpUtil;
import cn.melrodor.jxtapp.util.CommonUtils;
import cn.melrodor.jxtapp.util.Marker;
import cn.melrodor.jxtapp.util.SyncHelper;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint({ "InflateParams", "HandlerLeak" })
public class ListMainFragment extends Fragment  implements AdapterView.OnItemClickListener {
	static final String TAG = CommonUtils.getLogTag(ListMainFragment.class);	
	// UI
	PullToRefreshListView refreshListView;
	ListView listView;	
	
	DisplayImageOptions imageOptions;
	ListItemAdapter adapter;
	// Data
	String uid;
	private SharedPreferences preferences;
	// items is what onItemClick and onActivityResult index by row position; loadData writes only
	// dataList.
	List<Map<String, String>> items = new ArrayList<Map<String, String>>();
	// Pages are numbered from 1; loadData sends this value as curpage.
	int currentPage = 1;
	// Running total of rows received across loads; loadData adds to it and nothing here resets it.
	private int itemCount;
    List dataList = new ArrayList();
    
    String opInfoUrl = "jxt/opInfo.jsp";
    
	String serverUrl = "";	
    String password;
    String pageFlag;
	//
	private SyncHelper helper = new SyncHelper();
	
	//
	Html.ImageGetter imageGetter = new ResourceImageGetter(this);
    // ui消息
	Handler uiHandler = new ListMainHandler(this);
	// 网络线程
	ListMainTimerHandler loadHandler;
		Marker callback = new ListMainCallback(this);
	
	
	// 带参数的工厂方法
	public static ListMainFragment newInstance(Bundle args) {
		// The framework keeps arguments set through setArguments when the fragment is recreated,
		// which is why the getters below read them instead of fields.
		ListMainFragment fragment = new ListMainFragment();
		fragment.setArguments(args);
		return fragment;
	}	
	//获取参数中的url
	public String getUrl(){	 
		// getArguments is null for an instance not made through newInstance, so these getters
		// would throw there.
		String url = getArguments().getString("url");
		return url;
	 }
	//获取参数中的flag
	public String getFlag(){	 
			String flag = getArguments().getString("flag");
			return flag;
	 }	
	//获取参数中的fkid
	public String getFkid(){	 
			String fkid = getArguments().getString("fkid");
			return fkid;
	 }
	private void initViews(View v) {			
		refreshListView=(PullToRefreshListView)v.findViewById(R.id.listmain);		
		// Mode BOTH enables pull-down at the top and pull-up at the bottom, the two label sets
		// configured in setPullLabels.
		refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		//获取ListView		
		listView=refreshListView.getRefreshableView();		
		// The two true arguments make Universal Image Loader pause loading while the list scrolls
		// and while it flings, and resume when it stops.
		listView.setOnScrollListener(new PauseOnScrollListener(ImageLoader
				.getInstance(), true, true));
		listView.setOnItemClickListener(this);		
		adapter = new ListItemAdapter(this,getActivity());
		listView.setAdapter(adapter);
		refreshListView.setOnRefreshListener(new ListMainRefreshListener(this));		
		// 正在加载中显示的图片
		imageOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.loading)
				.showImageOnFail(R.drawable.nopic).imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.cacheInMemory(true).cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();		
		
		
		setPullLabels();
		
		// The thread must be started before getLooper, which otherwise returns null. Messages sent
		// to loadHandler then run on this thread rather than the UI thread, so blocking work there
		// does not stall the screen.
		HandlerThread thread = new HandlerThread("wwwexamplecn");
		thread.start();
		loadHandler = new ListMainTimerHandler(this, thread.getLooper());
		// 启动加载任务message
		loadHandler.sendEmptyMessage(1);
				
	}

	private void setPullLabels() {		
		// The proxy for (true, false) covers only the top header shown on pull-down; (false, true)
		// below covers only the bottom footer shown on pull-up.
		ILoadingLayout startLabels = refreshListView.getLoadingLayoutProxy(true, false);
		startLabels.setPullLabel("下拉刷新...");// 刚下拉时，显示的提示
		startLabels.setRefreshingLabel("正在刷新...");// 刷新时
		startLabels.setReleaseLabel("放开以刷新…");// 下来达到一定距离时，显示的提示

		ILoadingLayout endLabels = refreshListView.getLoadingLayoutProxy(false, true);
		endLabels.setPullLabel("上拉加载更多...");// 刚上拉时，显示的提示
		endLabels.setRefreshingLabel("正在加载...");// 刷新时
		endLabels.setReleaseLabel("放开以加载更多...");// 下来达到一定距离时，显示的提示
	}

	@Override
	public View onCreateView(android.view.LayoutInflater inflater,
			android.view.ViewGroup container,
			android.os.Bundle savedInstanceState) {
		Log.d(TAG, "onCreateView()...");
		
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		View v = inflater.inflate(R.layout.listmain, container, false);
		// initViews also starts the first load, so every new view of this fragment triggers a
		// fresh fetch.
		initViews(v);		
		return v;
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.d(TAG, "onCreate()...");
		
		// Preferences are read before super.onCreate. Missing keys give empty strings, and an
		// empty UID is still sent to the server as uid.
		preferences = getActivity().getSharedPreferences("client_preferences", Context.MODE_PRIVATE);
		uid = preferences.getString("UID", "");
		serverUrl = preferences.getString("eeePhone", "");
	    password = preferences.getString("PASSWORD","");
	    pageFlag = preferences.getString("pageFlag", "");
		
		super.onCreate(savedInstanceState);
	};
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) 
	{ 
				
		Log.d(TAG, "onActivityResult()...");
		
		// A null Intent, a missing or non-numeric position, or an index outside items raises an
		// exception that is only printed, leaving the list unchanged.
		try {
			
			// 修改资讯列表
			if (requestCode == 1  && resultCode == Activity.RESULT_OK) {
				// Runs only on RESULT_OK with code 1. The article fields are copied into a new map
				// that replaces the row at position, so keys absent from the extras become null
				// values. Example: position "3" overwrites items index 3.
				Bundle extras = data.getExtras();
				String position = extras.getString("position");
				Map map = new HashMap();
				map.put("pkid",   extras.getString("pkid"));
				map.put("title",  extras.getString("title"));
				map.put("name",   extras.getString("name"));
				map.put("hitCount",extras.getString("hitCount"));
				map.put("pinglun",extras.getString("pinglun"));
				map.put("typeName", extras.getString("typeName"));
				map.put("shijian", extras.getString("shijian"));
				// 替换数据
				items.set(Integer.parseInt(position), map);
				// 刷新列表
				adapter.notifyDataSetChanged();
			}
			// 修改共享文件列表
			if (requestCode == 2  && resultCode == Activity.RESULT_OK) {
				// Same replacement for shared-file rows, using the key set of classShare rows,
				// including uidd and docType.
				Bundle extras = data.getExtras();
				String position = extras.getString("position");
				Map map = new HashMap();
				map.put("pkid",   extras.getString("pkid"));
				map.put("filename",  extras.getString("filename"));
				map.put("name",   extras.getString("name"));
				map.put("docType",   extras.getString("docType"));
				
				map.put("uidd",extras.getString("uidd"));
				map.put("shijian",extras.getString("shijian"));
				map.put("des", extras.getString("des"));
				
				// 替换数据
				items.set(Integer.parseInt(position), map);
				// 刷新列表
				adapter.notifyDataSetChanged();
			}
			
		} catch(Exception e) {
			e.printStackTrace();
		}
		
	}
	@Override
	public void onDestroy() {
		Log.d(TAG, "onDestroy()...");
		// 清除全部
		uiHandler.removeCallbacksAndMessages(null);
		// Clearing pending messages first keeps queued work from running after the fragment is
		// gone, and quitting the looper then ends the HandlerThread started in initViews.
		// loadHandler is set only in initViews, so this relies on onCreateView having run.
		loadHandler.removeCallbacksAndMessages(null);
		// 结束网络线程
		loadHandler.getLooper().quit();
		super.onDestroy();
	}	
	  
	// 加载当前页数据: 2 有数据, 4 无数据, 1 出错
	
	final int loadData() 
	{
		// Starts at the error code, so only a completed parse changes it. The request blocks, so
		// this must run off the UI thread.
		int result = 1;

		try {			
			
			Map params = new HashMap();
			params.put("uid", uid);
			params.put("pageFlag", pageFlag);
			// The server key is pkid, but the value is the fkid argument, which the host filled
			// from its own pkid extra.
			params.put("pkid", getFkid());
			params.put("curpage", Integer.toString(currentPage));
			
			// HttpUtil.request is given the charset name GBK. The body must parse as a JSON array;
			// otherwise JSONException sends control to the catch.
			String response = HttpUtil.request(getUrl(), params,"GBK");
			JSONArray arr = new JSONArray(response);
			Log.d(TAG, response);		
			// dataList is cleared only after the parse succeeds, so it holds just the latest page;
			// a failed request leaves the previous page in it.
			if (dataList.size()>0 ) {
				  dataList.clear();				  
			}			
			for (int i = 0; i < arr.length(); i++) {
				// getString throws when a key is missing, so one incomplete object abandons the
				// page with result 1 and keeps the rows added before it.
				JSONObject json = arr.getJSONObject(i);
				if("mySms".equals(this.getFlag())){					
					String isphone =json.getString("isPhone");				    
				    String strdetail =json.getString("detail");
				    String strType =json.getString("type");
					String strtimer =json.getString("shijian");					
					Map map = new HashMap();
					map.put("isPhone", isphone);					
					map.put("type",strType);
					map.put("detail",strdetail);
					map.put("shijian",strtimer);					
					dataList.add(map);
				}else if("myReceiveSms".equals(this.getFlag())){
					String strPkid =json.getString("pkid");
				    String strdetail =json.getString("detail");
				    String strType =json.getString("type");
					String strtimer =json.getString("shijian");
					//班级名称
					String strClassname = json.getString("classname");
					String strclassid =json.getString("classid");
					String strTid = json.getString("tid");
					String strTname =json.getString("tname");
					String strshuxing =json.getString("shuxing");
					Map map = new HashMap();
					map.put("pkid",strPkid);					
					map.put("classname",strClassname);
					map.put("classid",strclassid);
					map.put("type",strType);
					map.put("detail",strdetail);
					map.put("tid", strTid);
					map.put("tname", strTname);
					map.put("shuxing", strshuxing);
					map.put("shijian",strtimer);					
					dataList.add(map);
				}else if("housemasterReverk".equals(this.getFlag())){
					String strPkid =json.getString("pkid");
					//家长姓名
					String strXm = json.getString("xm");
					String strtel =json.getString("tel");
					String strTflag =json.getString("flag");
					String strdetail =json.getString("detail");
					String strIdentify =json.getString("identify");
					String strtimer =json.getString("shijian");
					//班级名称
					String strClassname = json.getString("classname");
					Map map = new HashMap();
					map.put("pkid",strPkid);
					map.put("classname",strClassname);
					map.put("xm",strXm);				   
					map.put("tel",strtel);
					// The server's flag field is stored as tflag here and as docType for
					// classShare, so readers of these maps must use the renamed keys.
					map.put("tflag", strTflag);
					map.put("detail", strdetail);
					map.put("identify", strIdentify);
					map.put("shijian",strtimer);					
					dataList.add(map);				
				}else if("myJxt".equals(this.getFlag())){
					//姓名
					String strName = json.getString("name");					
					//班级名称
					String strClassname = json.getString("classname");
					//学校名称
					String strSchoolName = json.getString("schoolname");
					//电话
					String strPhone = json.getString("phone");
					//服务时间1,2
					String strtime1 =json.getString("fwTime1");
					String strtime2 =json.getString("fwTime2");
					Map map = new HashMap();
					map.put("name", strName);
					map.put("classname",strClassname);
					map.put("schoolname",strSchoolName);				   
					// phone is stored under tel for myJxt rows but under phone for myPay rows.
					map.put("tel",strPhone);
					map.put("fwTime1", strtime1);
					map.put("fwTime2", strtime2);										
					dataList.add(map);	
				}
				else if("myStudent".equals(this.getFlag())){					
					String strPkid = json.getString("pkid");
					String strsno =json.getString("sno");
					String strxm =json.getString("name");
					String strxb =json.getString("xb");
					String strmz =json.getString("mz");					
					String strbirthday =json.getString("birthday");
					String strjg =json.getString("jg");
					//家庭住址
					String straddress =json.getString("address");
					String stryb =json.getString("yb");
					String strclasstype =json.getString("classType");
					String strmianmao =json.getString("mianmao");
					String strxsfw =json.getString("xsfw");
					String strjzphone1 = json.getString("jzPhone1");
					String strjzfw1 = json.getString("jzFw1");
					String strjzphone2 =json.getString("jzPhone2");					
					String strjzfw2 =json.getString("jzFw2");
					Map map = new HashMap();
					map.put("pkid",strPkid);
					map.put("sno",strsno);
					// The server's name field is stored as xm for students.
					map.put("xm",strxm);				   
					map.put("xb",strxb);
					map.put("mz", strmz);
					map.put("birthday", strbirthday);
					map.put("jg", strjg);
					map.put("address", straddress);
					map.put("yb", stryb);
					map.put("classType",strclasstype);
					map.put("mianmao",strmianmao);
					map.put("xsfw",strxsfw);
					map.put("jzPhone1",strjzphone1);	
					map.put("jzFw1",strjzfw1);
					map.put("jzPhone2",strjzphone2);
					map.put("jzFw2",strjzfw2);
					dataList.add(map);	
				}
				//班级资讯
				else if("myArtical".equals(this.getFlag())){					
					String strPkid = json.getString("pkid");
					String strtitle =json.getString("title");
					String strname =json.getString("name");
					String strhitCount =json.getString("hitCount");
					String strshijian =json.getString("shijian");
					String strpinglun =json.getString("pinglun");
					String strtypeName =json.getString("typeName");
					
					Map map = new HashMap();
					map.put("pkid",strPkid);
					map.put("title",strtitle);					
					map.put("name",strname);
					map.put("hitCount",strhitCount);
					map.put("shijian", strshijian);
					map.put("pinglun", strpinglun);
					map.put("typeName", strtypeName);
					dataList.add(map);	
				}
				//给老师留言--留言板
				else if("leaveword".equals(this.getFlag())){					
					String strPkid = json.getString("pkid");
					String strdetail =json.getString("detail");
					String strname =json.getString("name");
					String struserid =json.getString("uid");
					String strshijian =json.getString("shijian");
					String strpic = json.getString("pic");
					Map map = new HashMap();
					map.put("pkid",strPkid);
					map.put("detail",strdetail);					
					map.put("name",strname);
					// uid is stored as uidd, the same key onActivityResult writes for shared-file
					// rows.
					map.put("uidd",struserid);
					map.put("shijian",strshijian);
					map.put("pic",strpic);
					dataList.add(map);	
				}
				//班级共享
				else if("classShare".equals(this.getFlag())){					
					String strPkid = json.getString("pkid");
					String strDocType =json.getString("flag");
					String strname =json.getString("name");
					String struserid =json.getString("uid");
					String strshijian =json.getString("shijian");
					String strfilename =json.getString("filename");
					String strdes =json.getString("des");
					Map map = new HashMap();
					map.put("pkid",strPkid);
					map.put("docType",strDocType);					
					map.put("name",strname);
					map.put("uidd",struserid);
					map.put("shijian",strshijian);
					map.put("filename",strfilename);
					map.put("des",strdes);
					dataList.add(map);	
				}
				//我的缴费
				else if("myPay".equals(this.getFlag())){				
					//班级名称
					String strClassname = json.getString("classname");
					//姓名
					String strName = json.getString("name");
					String stramount = json.getString("amount");					
					//电话
					String strPhone = json.getString("phone");
					//缴费类型
					String strStyle =json.getString("strStyle");
					//时间
					String strTimer =json.getString("shijian");					
					//缴费状态
					String strState =json.getString("strState");
					
					Map map = new HashMap();
					map.put("classname", strClassname);
					map.put("phone",strPhone);					
					map.put("name",strName);
					map.put("strStyle",strStyle);	
					map.put("shijian",strTimer);
					map.put("amount",stramount);
					//缴费状态
					map.put("strState",strState);
					dataList.add(map);	
				}
					
			}
			//如果list中有数据
			if (dataList.size() > 0) {
				// Example: pages of 10 and then 7 rows give itemCount 17.
				itemCount += dataList.size();	
					
				Log.d(TAG, "count=" + itemCount);
				result = 2;	
			}else
			{
				result = 4;
			}
			
		} catch (Exception e) {
			e.printStackTrace();

			// 上拉加载失败，下次上拉仍取这一页
			if (currentPage > 1) {
				// The guard keeps the page at 1 or above, so a failed page 1 is simply requested
				// again.
				currentPage--;
			}
			result = 1;
		}

		return result;
	}
		
	@Override
	public void onItemClick(AdapterView parent, View view , int position, long id ) {
		
		     // Only leaveword rows respond to taps; other flags ignore clicks.
		     if("leaveword".equals(this.getFlag())){   //给老师留言
			  Log.d(TAG, "position=" + position);
			  // 列表若有头部视图，行号要减去头部视图的个数
			  Map item = items.get(position - listView.getHeaderViewsCount());
			  // With one header view, a tap at position 3 shows the detail text of items index 2
			  // in a dialog.
			  DialogUtils.showMessageDialog(getActivity(),(String)item.get("detail"),"查看留言明细");
		    
		   }		
	 }
}
