/*
 * Composes and sends a class notice, group message or homework text, with the kind given by the
 * "flag" extra. At creation, initViews reads the kind and class id from the intent and the user id
 * and server prefix from client_preferences. It then shows a progress dialog and asks
 * getSmsLimit.jsp for the limits for that class and kind. The recipient group arrives through the
 * JsCallback method onRoleSelected. A click on submit, or on the publish menu item, validates the
 * group and text and posts them to the page for that kind. Both requests run on
 * SendSmsRequestThread, and SendSmsHandler is bound to this activity.
 */
package cn.melrodor.jxtapp;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.melrodor.jxtapp.util.BaseActivity;
import cn.melrodor.jxtapp.util.CommonUtils;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

@SuppressLint("HandlerLeak")
public class SendSmsActivity extends BaseActivity implements View.OnClickListener, JsCallback
{
	static final String logTag = CommonUtils.getLogTag(SendSmsActivity.class);
	
	/** 偏好 */
	private SharedPreferences prefs;
	/** 用户ID */
	String userId = "";
	/** 服务器地址 */
	String serverUrl = "";
	/** 班级编号 */
	String classId;
	/** 消息种类 */
	String type;
	/** 标题 */
	String title;
	/** 正在显示(一个带转圈的)进度对话框 */
	ProgressDialog progressDialog;
	/** 片段管理器 */
	FragmentManager fragmentManager;
	/** 片段事务 */
	FragmentTransaction fragmentTransaction;

	/**
	 * Empty until onRoleSelected stores a selection; onClick refuses to send while it is still
	 * empty.
	 */
	private String groupId = "";
		
	/** 导航条 */
	private ActionBar actionBar;
	/** 提交按钮 */
	Button submitButton;
	
	EditText contentInput;
	
	TextView hintText, titleText;
	
	String extraText;

	/** 字数限制，由服务器返回 */
	String wordLimit;

	Handler handler = new SendSmsHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		Log.d(logTag, "onCreate()...");
				
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sendsms);
		
		// 初始化视图
		initViews();
	}
	
	private void initViews()
	{
		// intent
		Intent intent = getIntent();

		// 消息种类
		type = intent.getStringExtra("flag");

		// 班级编号
		classId = intent.getStringExtra("classid");
		
		// 首选项
		prefs = getSharedPreferences("client_preferences", MODE_PRIVATE);
		
		// 用户编号
		userId = prefs.getString("UID", "");
		
		// 服务器地址
		serverUrl = prefs.getString("eeePhone", "");
		
		// Types 1, 2 and 3 set the action bar title here and pick the send page in onClick.
		if("1".equals(type))
		{
			title = "发送班级通知";
		}
		else if("2".equals(type))
		{
			title = "发送分组短信";
		}
		else if("3".equals(type))
		{
			title = "发送家庭作业";
		}
					
		// 导航条
		actionBar = getActionBar();
		if (actionBar != null)
		{
			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setDisplayShowHomeEnabled(false);
			actionBar.setDisplayShowTitleEnabled(true);
			actionBar.setTitle(title);
			actionBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.jbshape));
		}
		
		contentInput = (EditText) findViewById(R.id.edtDetail);
		contentInput.addTextChangedListener(textWatcher);
		hintText = (TextView) findViewById(R.id.txtHint);
		titleText = (TextView) findViewById(R.id.txtTitle);
		submitButton = (Button) findViewById(R.id.btnPublishTjiao);
		submitButton.setOnClickListener(this);
		
		// 初始化进度对话框
		progressDialog = new ProgressDialog(this);
		progressDialog.setTitle("正在验证");
		progressDialog.setMessage("请稍候...");
		progressDialog.setCancelable(false);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);

		fragmentManager = getFragmentManager();
		
		// 显示进度对话框
		progressDialog.show();
		
		// 检索短信限制条目汇总
		Map<String, String> params = new HashMap<String, String>();
		// The limit request is made on every creation, with the progress dialog already showing.
		String urlString = serverUrl + "getSmsLimit.jsp";
		
		Log.d(logTag, "classid=" + classId);
		
		params.put("classid", classId);
		params.put("flag", type);
		new SendSmsRequestThread(this, params, urlString).start();
	}
	
	/**
	 * Field initializers run before onCreate, so this watcher already exists when initViews
	 * attaches it, even though it is declared below that method.
	 */
	TextWatcher textWatcher = new SendSmsTextWatcher(this);
	
	@Override
	public void onRoleSelected(String roleNodeId)
	{
		groupId = roleNodeId;
	}
		
	/**
	 * Required by JsCallback; this screen ignores type callbacks.
	 */
	@Override
	public void onTypeSet(String nodeId, String sectionId)
	{
	}
	
	@Override
	public void onPublicTypeSet(String nodeName, String sectionName)
	{
	}
	
	@Override
	public void onClick(View v)
	{
		Log.d(logTag, "groupInfo=" + groupId);
		
		// Because groupId starts as an empty string, a send with no selection made is stopped
		// here.
		if ("".equals(groupId))
		{
			Toast.makeText(this, "请至少选择一个学生！！", Toast.LENGTH_LONG).show();
			return;
		}

		// 判断内容是否为空
		String messageDetail = contentInput.getText().toString().trim();
		if ("".equals(messageDetail))
		{
			Toast.makeText(this, "短信内容 不能为空", Toast.LENGTH_LONG).show();
			contentInput.requestFocus();
			return;
		}

		// Disabled before the request so that a second tap cannot start another send while this
		// one is pending.
		submitButton.setEnabled(false);
		
		progressDialog.show();

		// 提交参数
		Map<String, String> params = new HashMap<String, String>();
		params.put("uid", userId);
		params.put("classid", classId);
		params.put("detail", messageDetail);
		// mailid carries the group id last received through onRoleSelected.
		params.put("mailid", groupId);

		String urlString = "";
		if ("1".equals(type))
		{
			urlString = "sendBjtz.jsp";
		}
		else if ("2".equals(type))
		{
			urlString = "sendGroup.jsp";
		}
		else if ("3".equals(type))
		{
			Date nowDate = new Date();
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(nowDate);
			
			// 以当天日期作为作业标题
			String year = Integer.toString(calendar.get(Calendar.YEAR));
			// Calendar.MONTH counts from zero, hence the +1; no padding is added, so month index 2
			// gives 3 and a single-digit day stays one digit.
			String month = Integer.toString(calendar.get(Calendar.MONTH) + 1);
			String day = Integer.toString(calendar.get(Calendar.DATE));
			String homeworkTitle = year + "年" + month + "月" + day + "日家庭作业";
			
			params.put("title", homeworkTitle);
			urlString = "sendExercise.jsp";
		}
		
		// The page name is appended to the same server prefix used for the limit request, so types
		// 1 to 3 reach sendBjtz.jsp, sendGroup.jsp and sendExercise.jsp respectively.
		new SendSmsRequestThread(this, params, serverUrl + urlString).start();
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// 装载Menu对象
		getMenuInflater().inflate(R.menu.publish, menu);
		// 设定标题
		menu.findItem(R.id.publish).setTitle("发送");

		return true;
	}

	@Override
	protected void onDestroy()
	{
		Log.d(logTag, "onDestroy()...");
		
		// Clears everything queued on the handler, so no pending message is handled after the
		// activity is gone.
		handler.removeCallbacksAndMessages(null);
		
		if (progressDialog != null && progressDialog.isShowing())
			progressDialog.dismiss();

		// 调用超类
		super.onDestroy();
	}
		
	/**
	 * OptionMenu事件和导航条事件
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch (item.getItemId())
		{
		case android.R.id.home:
			finish();
			break;
			
		// Routes the menu item through the button, so the same checks in onClick apply to both.
		case R.id.publish:
			submitButton.performClick();
			break;
			
		default:
			return super.onOptionsItemSelected(item);
		}
		
		return true;
	}
}
