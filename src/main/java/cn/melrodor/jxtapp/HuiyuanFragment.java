/*
 * Shows a member-centre screen whose menu depends on the logged-in user's role. In onCreate it
 * reads the server prefix, identity fields and role flag (pageFlag) from the "client_preferences"
 * store. initViews then builds a menu grid for that role and starts HuiyuanRequestThread with uid
 * and pageFlag. The pageFlag string drives two methods that must stay in step: initMenuData
 * decides which icon/title pairs appear, and handleMenuClick decides what each grid position does.
 * The login, phone-binding and avatar screens all return with request code 0, and onActivityResult
 * then rereads the preferences, rebuilds the menu and repeats the request. The host activity must
 * implement MenuCallback, which receives publish, role-switch and logout requests.
 */
package cn.melrodor.jxtapp;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tandong.bottomview.view.BottomView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cn.melrodor.jxtapp.util.CommonUtils;
import cn.melrodor.jxtapp.util.FloatTextToast;
import cn.melrodor.jxtapp.util.Marker;

/**
 * The fragment is the click listener for its own buttons and the avatar; grid items go through a
 * separate HuiyuanMenuItemClickListener that is built with this fragment.
 */
public class HuiyuanFragment extends Fragment implements View.OnClickListener {

	/** 日志标签 */
	private static final String logTag = CommonUtils.getLogTag(HuiyuanFragment.class);

	// 当前登录用户的uid
	private String uid = "";

	// 当前用户的唯一代号
	String ehao = "";

	// 当前用户的手机号码
	String phone = "";

	// 当前用户的密码
	String password = "";

	// 当前登录用户的账号的分类
	String pageFlag;

	// 服务器地址前缀
	private String eeePhone = "";

	// 底部菜单回调
	private MenuCallback menuListener;

	/** 功能菜单 */
	private GridView menuGrid;

	/**
	 * The adapter is built with a reference to this fragment, and onActivityResult calls
	 * notifyDataSetChanged on it after initMenuData has replaced iconList and titleList.
	 */
	private HuiyuanMenuAdapter gridAdapter;
	// 会员头像
	ImageView avatarView;

	TextView enameText;

	TextView schoolText;

	TextView classText;

	/**
	 * A click on this button shows classInfo in a FloatTextToast anchored to the button.
	 */
	Button classMoreButton;

	// 登录用户图标
	private String picPath = "getPic.jsp";

	/** 菜单图标集合 */
	List<Integer> iconList;

	/** 图标对应的名称集合 */
	List<String> titleList;

	// 全局变量-参数存取
	SharedPreferences preferences;

	SharedPreferences.Editor preferencesEditor;

	// 对话框
	private BottomView bottomView;

	/** 切换用户按钮 */
	Button switchButton;

	/**
	 * The button is hidden right after lookup in initViews; its click opens the logout
	 * confirmation sheet.
	 */
	private Button exitButton;

	LinearLayout classLayout;

	/**
	 * This is the text the class-more button shows; it starts empty, so the toast shows empty text
	 * until something assigns it.
	 */
	String classInfo = "";

	String flagValue = "0";

	// 处理消息的Handler
	@SuppressLint("HandlerLeak")
	Handler handler = new HuiyuanInfoHandler(this);

	/**
	 * A Marker built around this fragment; it is package-visible like the handler above it.
	 */
	Marker resultCallback = new HuiyuanCallback(this);


	// 实例化一个该类对象
	public static HuiyuanFragment newInstance(Bundle args) {
		// Arguments are attached here, but onCreate takes all user data from preferences, not from
		// these arguments.
		HuiyuanFragment f = new HuiyuanFragment();
		f.setArguments(args);
		return f;
	}

	/** 会员菜单初始化 */
	private void initMenuData() {
		// New lists replace the old ones rather than being cleared and refilled, so running this
		// again after a login does not append a second copy of the menu.
		iconList = new ArrayList<Integer>();
		titleList = new ArrayList<String>();
		/** 添加菜单 */
		if ("1".equals(pageFlag)) {
			iconList.add(R.drawable.msgview);
			iconList.add(R.drawable.profile);
			iconList.add(R.drawable.quit);
			titleList.add("查看信息");
			titleList.add("个人资料");
			titleList.add("切换用户");
		} else if ("2".equals(pageFlag)) {
			iconList.add(R.drawable.msgparents);
			iconList.add(R.drawable.msgrecord);
			iconList.add(R.drawable.profile);
			iconList.add(R.drawable.regstudent);
			iconList.add(R.drawable.myarticle);
			iconList.add(R.drawable.classphoto);
			iconList.add(R.drawable.classwords);
			iconList.add(R.drawable.classshare);
			iconList.add(R.drawable.parentsreply);
			iconList.add(R.drawable.quit);
			titleList.add("发送信息");
			titleList.add("发送记录");
			titleList.add("个人资料");
			titleList.add("学生资料");
			titleList.add("我的文章");
			titleList.add("班级相册");
			titleList.add("班级留言");
			titleList.add("班级共享");
			titleList.add("家长回复");
			titleList.add("切换用户");

		} else if ("3".equals(pageFlag)) {
			iconList.add(R.drawable.msgview);
			iconList.add(R.drawable.profile);
			iconList.add(R.drawable.myarticle);
			iconList.add(R.drawable.classphoto);
			iconList.add(R.drawable.classwords);
			iconList.add(R.drawable.classshare);
			iconList.add(R.drawable.contactteacher);
			iconList.add(R.drawable.pay);
			iconList.add(R.drawable.myjxt);
			iconList.add(R.drawable.editphone);
			iconList.add(R.drawable.quit);
			titleList.add("查看信息");
			titleList.add("个人资料");
			titleList.add("我的文章");
			titleList.add("班级相册");
			titleList.add("班级留言");
			titleList.add("班级共享");
			titleList.add("联系老师");
			titleList.add("数字校园缴费");
			titleList.add("我的家校通");
			titleList.add("修改手机");
			titleList.add("切换用户");

		} else if ("4".equals(pageFlag)) {
			iconList.add(R.drawable.msgparents);
			iconList.add(R.drawable.msgrecord);
			iconList.add(R.drawable.profile);
			iconList.add(R.drawable.quit);
			titleList.add("家长信息");
			titleList.add("发送记录");
			titleList.add("个人资料");
			titleList.add("切换用户");
		} else if ("5".equals(pageFlag)) {
			iconList.add(R.drawable.msgparents);
			iconList.add(R.drawable.msgrecord);
			iconList.add(R.drawable.profile);
			iconList.add(R.drawable.regstudent);
			iconList.add(R.drawable.myarticle);
			iconList.add(R.drawable.classphoto);
			iconList.add(R.drawable.classwords);
			iconList.add(R.drawable.classshare);
			iconList.add(R.drawable.parentsreply);
			iconList.add(R.drawable.quit);
			titleList.add("发送信息");
			titleList.add("发送记录");
			titleList.add("个人资料");
			titleList.add("学生资料");
			titleList.add("我的文章");
			titleList.add("班级相册");
			titleList.add("班级留言");
			titleList.add("班级共享");
			titleList.add("家长回复");
			titleList.add("切换用户");
		} else if ("7".equals(pageFlag)) {
			iconList.add(R.drawable.msgrecord);
			iconList.add(R.drawable.profile);
			iconList.add(R.drawable.quit);
			titleList.add("发送记录");
			titleList.add("个人资料");
			titleList.add("切换用户");
		} else if ("8".equals(pageFlag)) {
			iconList.add(R.drawable.msgrecord);
			iconList.add(R.drawable.profile);
			iconList.add(R.drawable.quit);
			titleList.add("发送记录");
			titleList.add("个人资料");
			titleList.add("切换用户");
		} else if ("9".equals(pageFlag)) {
			iconList.add(R.drawable.msgrecord);
			iconList.add(R.drawable.profile);
			iconList.add(R.drawable.quit);
			titleList.add("发送记录");
			titleList.add("个人资料");
			titleList.add("切换用户");
		}

	}

	/**
	 * 会员菜单选择回调
	 * 
	 * @param position
	 */
	void handleMenuClick(int position) {
		// One Intent is reused; each case sets its target class and extras before starting it.
		Intent intent = new Intent();
		// 以下网址中的密码参数先编码
		String password = Uri.encode(this.password);
		// For role "1" only position 2 acts; positions 0 and 1 fall through the switch and do
		// nothing.
		if ("1".equals(pageFlag)) {
			switch (position) {
			case 2:
				openLogin();
				break;
			}
		} else if ("2".equals(pageFlag)) {
			switch (position) {
			case 0:
				// Publishing is not handled here; it is passed to the host activity through
				// MenuCallback.
				menuListener.onPublishRequested();
				break;
				// 查看我发送的信息
			case 1:
				// List screens get an endpoint URL plus a flag key naming the list type; unlike
				// the web pages, these URLs carry no uid or password.
				intent.setClass(getActivity(), ListCommonActivity.class);
				intent.putExtra("url", eeePhone + "jxt/getSmsRecord.jsp");// 查看我发送的信息
				intent.putExtra("flag", "mySms");
				intent.putExtra("title", "查看我发送的信息记录");
				getActivity().startActivity(intent);
				// The fade transition is applied after startActivity so that it replaces the
				// default animation for that launch.
				getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out); // 设置淡入淡出的效果
				break;
			case 2:
				intent.setClass(getActivity(), CommonWebActivity.class);
				// Web pages get uid, pageFlag and the encoded password in the query string.
				intent.putExtra("url", eeePhone + "editTeacherInfo.jsp?uid=" + uid + "&pageFlag="
						+ pageFlag + "&password=" + password);
				startActivity(intent);
				getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out); // 设置淡入淡出的效果
				break;
			case 3:
				intent.setClass(getActivity(), CommonWebActivity.class);
				intent.putExtra("url", eeePhone + "jxt/studentInfo_class.jsp?uid=" + uid
						+ "&password=" + password);
				intent.putExtra("title", "学生资料");
				startActivity(intent);
				getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out); // 设置淡入淡出的效果
				break;
			case 4:
				intent.setClass(getActivity(), ListCommonActivity.class);
				intent.putExtra("url", eeePhone + "jxt/getArticalList.jsp");
				intent.putExtra("flag", "myArtical");
				intent.putExtra("title", "管理我的校园博文");
				getActivity().startActivity(intent);
				getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out); // 设置淡入淡出的效果
				break;
			case 5:
				intent.setClass(getActivity(), CommonWebActivity.class);
				// The class album, message board and share items open the same getTeacherClass.jsp
				// page, differing only in flag=1, 2 or 3.
				intent.putExtra("url", eeePhone + "jxt/getTeacherClass.jsp?uid=" + uid
						+ "&password=" + password + "&flag=1");
				intent.putExtra("title", "班级相册");
				startActivity(intent);
				getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out); // 设置淡入淡出的效果
				break;
			case 6:
				intent.setClass(getActivity(), CommonWebActivity.class);
				intent.putExtra("url", eeePhone + "jxt/getTeacherClass.jsp?uid=" + uid
						+ "&password=" + password + "&flag=2");
				intent.putExtra("title", "班级留言");
				startActivity(intent);
				getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out); // 设置淡入淡出的效果
				break;
			case 7:
				intent.setClass(getActivity(), CommonWebActivity.class);
				intent.putExtra("url", eeePhone + "jxt/getTeacherClass.jsp?uid=" + uid
						+ "&password=" + password + "&flag=3");
				intent.putExtra("title", "班级共享");
				startActivity(intent);
				getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out); // 设置淡入淡出的效果
				break;
			case 8:
				intent.setClass(getActivity(), ListCommonActivity.class);
				intent.putExtra("url", eeePhone + "jxt/getJzReverk.jsp");
				intent.putExtra("flag", "housemasterReverk");
				intent.putExtra("title", "查看家长回复");
				getActivity().startActivity(intent);
				getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out); // 设置淡入淡出的效果
				break;
			case 9:
				// Position 9 is the last entry, switch user, so it opens the login screen.
				openLogin();
				break;
			}
		} else if ("3".equals(pageFlag)) {

			// Role "3" uses editInfo.jsp and getHousemasterClass.jsp where roles "2" and "5" use
			// the teacher pages.
			switch (position) {
			case 0:
				intent.setClass(getActivity(), ListCommonActivity.class);
				intent.putExtra("url", eeePhone + "jxt/getMyReceiveSms.jsp");
				intent.putExtra("flag", "myReceiveSms");
				intent.putExtra("title", "查看我接收的信息");
				getActivity().startActivity(intent);
				getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out); // 设置淡入淡出的效果
				break;
			case 1:
				intent.setClass(getActivity(), CommonWebActivity.class);
				intent.putExtra("url", eeePhone + "editInfo.jsp?uid=" + uid + "&pageFlag="
						+ pageFlag + "&password=" + password);
				startActivity(intent);
				getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out); // 设置淡入淡出的效果
				break;
			case 2:
				intent.setClass(getActivity(), ListCommonActivity.class);
				intent.putExtra("url", eeePhone + "jxt/getArticalList.jsp");
				intent.putExtra("flag", "myArtical");
				intent.putExtra("title", "管理我的校园博文");
				getActivity().startActivity(intent);
				getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out); // 设置淡入淡出的效果
				break;
			case 3:
				intent.setClass(getActivity(), CommonWebActivity.class);
				intent.putExtra("url", eeePhone + "jxt/getHousemasterClass.jsp?uid=" + uid
						+ "&password=" + password + "&flag=1");
				intent.putExtra("title", "班级相册");
				startActivity(intent);
				getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out); // 设置淡入淡出的效果
				break;
			case 4:
				intent.setClass(getActivity(), CommonWebActivity.class);
				intent.putExtra("url", eeePhone + "jxt/getHousemasterClass.jsp?uid=" + uid
						+ "&password=" + password + "&flag=2");
				intent.putExtra("title", "班级留言");
				startActivity(intent);
				getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out); // 设置淡入淡出的效果
				break;
			case 5:
				intent.setClass(getActivity(), CommonWebActivity.class);
				intent.putExtra("url", eeePhone + "jxt/getHousemasterClass.jsp?uid=" + uid
						+ "&password=" + password + "&flag=3");
				intent.putExtra("title", "班级共享");
				startActivity(intent);
				getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out); // 设置淡入淡出的效果
				break;
			case 6:
				// The contact-teacher and payment screens are started with no extras.
				intent.setClass(getActivity(), ContactTeacherActivity.class);
				getActivity().startActivity(intent);
				getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out); // 设置淡入淡出的效果
				break;
			case 7:
				intent.setClass(getActivity(), OnpayMainActivity.class);
				getActivity().startActivity(intent);
				getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out); // 设置淡入淡出的效果
				break;
			case 8:
				intent.setClass(getActivity(), ListCommonActivity.class);
				intent.putExtra("url", eeePhone + "jxt/myJxt.jsp");
				intent.putExtra("flag", "myJxt");
				intent.putExtra("title", "我的家校通服务情况");
				getActivity().startActivity(intent);
				getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out); // 设置淡入淡出的效果
				break;
			case 9:
				intent.setClass(getActivity(), BindPhoneActivity.class);
				// Request code 0 means that returning from phone binding runs the same reload as
				// returning from login.
				startActivityForResult(intent, 0);
				getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out); // 设置淡入淡出的效果
				break;
			case 10:
				openLogin();
				break;
			}
		} else if ("4".equals(pageFlag)) {
			// For role "4", positions 1 and 2 have no case and do nothing.
			switch (position) {
			case 0:
				menuListener.onPublishRequested();
				break;
			case 3:
				openLogin();
				break;
			}
		} else if ("5".equals(pageFlag)) {
			// This branch mirrors role "2" case for case.
			switch (position) {
			case 0:
				menuListener.onPublishRequested();
				break;
				// 查看我发送的信息
			case 1:
				intent.setClass(getActivity(), ListCommonActivity.class);
				intent.putExtra("url", eeePhone + "jxt/getSmsRecord.jsp");// 查看我发送的信息
				intent.putExtra("flag", "mySms");
				intent.putExtra("title", "查看我发送的信息记录");
				getActivity().startActivity(intent);
				getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out); // 设置淡入淡出的效果

				break;
			case 2:
				intent.setClass(getActivity(), CommonWebActivity.class);
				intent.putExtra("url", eeePhone + "editTeacherInfo.jsp?uid=" + uid + "&pageFlag="
						+ pageFlag + "&password=" + password);
				startActivity(intent);
				getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out); // 设置淡入淡出的效果

				break;
			case 3:
				intent.setClass(getActivity(), CommonWebActivity.class);
				intent.putExtra("url", eeePhone + "jxt/studentInfo_class.jsp?uid=" + uid
						+ "&password=" + password);
				intent.putExtra("title", "学生资料");
				startActivity(intent);
				getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out); // 设置淡入淡出的效果

				break;
			case 4:
				intent.setClass(getActivity(), ListCommonActivity.class);
				intent.putExtra("url", eeePhone + "jxt/getArticalList.jsp");
				intent.putExtra("flag", "myArtical");
				intent.putExtra("title", "管理我的校园博文");
				getActivity().startActivity(intent);
				getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out); // 设置淡入淡出的效果
				break;
			case 5:
				intent.setClass(getActivity(), CommonWebActivity.class);
				intent.putExtra("url", eeePhone + "jxt/getTeacherClass.jsp?uid=" + uid
						+ "&password=" + password + "&flag=1");
				intent.putExtra("title", "班级相册");
				startActivity(intent);
				getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out); // 设置淡入淡出的效果
				break;
			case 6:
				intent.setClass(getActivity(), CommonWebActivity.class);
				intent.putExtra("url", eeePhone + "jxt/getTeacherClass.jsp?uid=" + uid
						+ "&password=" + password + "&flag=2");
				intent.putExtra("title", "班级留言");
				startActivity(intent);
				getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out); // 设置淡入淡出的效果
				break;
			case 7:
				intent.setClass(getActivity(), CommonWebActivity.class);
				intent.putExtra("url", eeePhone + "jxt/getTeacherClass.jsp?uid=" + uid
						+ "&password=" + password + "&flag=3");
				intent.putExtra("title", "班级共享");
				startActivity(intent);
				getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out); // 设置淡入淡出的效果
				break;
			case 8:
				intent.setClass(getActivity(), ListCommonActivity.class);
				intent.putExtra("url", eeePhone + "jxt/getJzReverk.jsp");
				intent.putExtra("flag", "housemasterReverk");
				intent.putExtra("title", "查看家长回复");
				getActivity().startActivity(intent);
				getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out); // 设置淡入淡出的效果
				break;
			case 9:
				openLogin();
				break;
			}
		} else if ("7".equals(pageFlag)) {
			// Roles "7", "8" and "9" act only on position 2.
			switch (position) {

			case 2:
				openLogin();
				break;
			}
		} else if ("8".equals(pageFlag)) {
			switch (position) {

			case 2:
				openLogin();
				break;
			}
		} else if ("9".equals(pageFlag)) {
			switch (position) {

			case 2:
				openLogin();
				break;
			}
		}
	}

	/**
	 * 初始化页面
	 */
	private void initViews(View v) {
		// uid, pageFlag and eeePhone must already be loaded by onCreate, because the request at
		// the end of this method uses them.
		avatarView = (ImageView) v.findViewById(R.id.imgTouxiang);
		menuGrid = (GridView) v.findViewById(R.id.gvMenu);
		enameText = (TextView) v.findViewById(R.id.txtEname);
		schoolText = (TextView) v.findViewById(R.id.txtSchool);
		classText = (TextView) v.findViewById(R.id.txtClass);
		classMoreButton = (Button) v.findViewById(R.id.btnClassMore);
		// All button and avatar clicks go to onClick, which branches on the view id.
		classMoreButton.setOnClickListener(this);
		classLayout = (LinearLayout) v.findViewById(R.id.lClass);
		switchButton = (Button) v.findViewById(R.id.btnQiehuan);
		exitButton = (Button) v.findViewById(R.id.btnExit);
		switchButton.setOnClickListener(this);
		exitButton.setOnClickListener(this);
		// The exit button is hidden here, and the shown code never makes it visible again.
		exitButton.setVisibility(View.GONE);
		// 初始化会员菜单
		initMenuData();
		gridAdapter = new HuiyuanMenuAdapter(this,getActivity());
		menuGrid.setAdapter(gridAdapter);
		menuGrid.setOnItemClickListener(new HuiyuanMenuItemClickListener(this));
		avatarView.setOnClickListener(this);

		// 加载用户信息
		Map paramsMap = new HashMap();
		paramsMap.put("uid", uid);
		paramsMap.put("pageFlag", pageFlag);
		// The request runs on a separate thread against eeePhone + "getPic.jsp"; if no "eeePhone"
		// value is stored, the URL is just "getPic.jsp".
		new HuiyuanRequestThread(this, paramsMap, eeePhone + picPath).start();

	}

	/**
	 * 打开登录页面
	 */
	private void openLogin() {
		// Request code 0 is shared with phone binding and avatar editing, so returning from any of
		// them triggers the full reload in onActivityResult.
		Intent intent = new Intent();

		intent.setClass(getActivity(), LoginActivity.class);
		startActivityForResult(intent, 0);
		getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out); // 设置淡入淡出的效果
	}

	/**
	 * 重写Fragment的onActivityResult()方法，处理当前页面的返回事件
	 * 
	 * @param requestCode
	 * @param resultCode
	 * @param data
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// resultCode is only logged, never checked, so backing out of login still reloads.
		Log.d(logTag, "onActivityResult()...请求代码：" + requestCode + "，结果代码：" + resultCode);
		switch (requestCode) {
		case 0:
			Log.d(logTag, "执行onActivityResult()中");
			// Identity fields are reread from preferences; pageFlag must be refreshed before
			// initMenuData, which branches on it.
			uid = preferences.getString("UID", "");
			ehao = preferences.getString("EHAO", "");
			phone = preferences.getString("PHONE", "");
			password = preferences.getString("PASSWORD", "");
			pageFlag = preferences.getString("pageFlag", "");
			// After the menu is rebuilt, the adapter is told to redraw, so a role change after
			// login shows the new grid.
			initMenuData();
			gridAdapter.notifyDataSetChanged();

			// 加载用户信息
			Map paramsMap = new HashMap();
			paramsMap.put("uid", uid);
			paramsMap.put("pageFlag", pageFlag);
			// This repeats initViews' request with the new uid and pageFlag.
			new HuiyuanRequestThread(this, paramsMap, eeePhone + picPath).start();
			break;

		}
	}

	/**
	 * 重写Fragment.onAttach()方法
	 * 
	 * @see android.app.Fragment#onAttach(android.app.Activity)
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// If the activity does not implement MenuCallback, the cast fails and a
			// ClassCastException is thrown with a clearer message, so the fragment cannot attach.
			menuListener = (MenuCallback) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString() + "必须实现 MenuCallback 接口");
		}
	}

	/**
	 * 单击事件
	 * 
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		try {
			// 显示班级信息
			if (v.getId() == R.id.btnClassMore) {
				// The final argument 1 is passed straight to FloatTextToast as its duration.
				FloatTextToast.makeText(getActivity(), classMoreButton, classInfo, 1).show();
			}
			// 切换用户
			else if (v.getId() == R.id.btnQiehuan) {
				// Role switching toggles the stored flag: "2" or "5" becomes "3", and "3" becomes
				// "2", so a role-"5" user who switches twice ends up as "2". Other roles write
				// nothing.
				SharedPreferences.Editor editor = preferences.edit();
				if ("2".equals(pageFlag) || "5".equals(pageFlag)) {
					editor.putString("pageFlag", "3");
					// commit writes synchronously before onRoleSwitched, so a host that rereads
					// preferences sees the new flag.
					editor.commit();
					menuListener.onRoleSwitched();
				} else if ("3".equals(pageFlag)) {
					editor.putString("pageFlag", "2");
					editor.commit();
					menuListener.onRoleSwitched();
				}
			}
			// 退出登录
			else if (v.getId() == R.id.btnExit) {
				// A new bottom sheet is built on each click and kept in bottomView so that the OK
				// and Cancel branches below can dismiss it; both buttons use this same listener.
				bottomView = new BottomView(getActivity(), R.style.BottomViewTheme_Defalut,
						R.layout.exitmain);
				bottomView.setAnimation(R.style.BottomToTopAnim);
				Button okButton = (Button) bottomView.getView().findViewById(R.id.btnOk);
				Button cancelButton = (Button) bottomView.getView().findViewById(R.id.btnCancel);
				okButton.setOnClickListener(this);
				cancelButton.setOnClickListener(this);
				TextView txtTitle = (TextView) bottomView.getView().findViewById(R.id.txtTitle);
				TextView txtMsg = (TextView) bottomView.getView().findViewById(R.id.txtDetail);
				txtTitle.setText("注销登录确认");
				txtMsg.setText("您确认要注销登录吗？");
				bottomView.showBottomView(false);
			}
			// 确认按钮
			else if (v.getId() == R.id.btnOk) {
				bottomView.dismissBottomView();
				// The host activity performs the logout; the argument passed is 2.
				menuListener.onLogout(2);
			}
			// 取消按钮
			else if (v.getId() == R.id.btnCancel) {
				bottomView.dismissBottomView();
			}
			// 编辑会员头像
			else if (v.getId() == R.id.imgTouxiang) {
				// Avatar editing needs a network connection; without one, only a long toast is
				// shown.
				if (CommonUtils.isNetworkConnected(getActivity())) {
					Intent intent = new Intent();
					intent.setClass(getActivity(), EditPicActivity.class);
					intent.putExtra("uid", uid);
					// Request code 0 means that returning from the avatar editor reloads user data
					// and menus.
					startActivityForResult(intent, 0);
					getActivity().overridePendingTransition(android.R.anim.fade_in,
							android.R.anim.fade_out);
				} else {
					Toast.makeText(getActivity(), "无网络连接，请核实，谢谢！！", Toast.LENGTH_LONG).show();
				}
			}
		} catch (Exception ex) {
			// Any exception from these branches is printed and swallowed, so a failed click leaves
			// the screen as it was.
			ex.printStackTrace();
		}
	}

	/**
	 * 重写生命周期创建方法
	 * 
	 * @see android.app.Fragment#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.d(logTag, "onCreate()...");
		// onAttach has run by now, so getActivity is non-null; the values are read before
		// super.onCreate.
		preferences = getActivity().getSharedPreferences("client_preferences",
				android.app.Activity.MODE_PRIVATE);

		// An empty default server prefix yields relative URLs everywhere eeePhone is used.
		eeePhone = preferences.getString("eeePhone", "");
		uid = preferences.getString("UID", "");
		ehao = preferences.getString("EHAO", "");
		phone = preferences.getString("PHONE", "");
		password = preferences.getString("PASSWORD", "");
		pageFlag = preferences.getString("pageFlag", "");
		super.onCreate(savedInstanceState);
	}

	/**
	 * 重写生命周期创建View方法
	 * 
	 * @see android.app.Fragment#onCreateView(android.view.LayoutInflater,
	 *      android.view.ViewGroup, android.os.Bundle)
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Log.d(logTag, "onCreateView()...");
		// The view is inflated without attaching to the container, as Fragment requires; initViews
		// then binds it and starts the request.
		View v = inflater.inflate(R.layout.huiyuancenter, container, false);
		initViews(v);
		return v;
	}

	/**
	 * 重写生命周期摧毁方法
	 * 
	 * @see android.app.Fragment#onDestroy()
	 */
	@Override
	public void onDestroy() {
		Log.d(logTag, "onDestroy()...");
		// Pending handler messages are dropped so that nothing is delivered to a destroyed
		// fragment.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
}
