/*
 * Lets a user pick teachers from a list rendered by the server and send them a message of at most
 * maxLength characters. initViews reads the uid, ehao and server base from preferences, sets up
 * the action bar, the hint and the progress dialog, and places a WebViewFragment that loads the
 * teacher list for this uid. The chosen teachers arrive in groupInfo through the JsCallback method
 * onRoleSelected. Submitting, from the button or the menu item, checks groupInfo and the text,
 * shows the progress dialog and posts the message on a new thread. onDestroy clears the handler
 * and closes the dialog.
 */
package cn.melrodor.jxtapp;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.Context;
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

import java.util.HashMap;
import java.util.Map;

@SuppressLint("HandlerLeak")
public class ContactTeacherActivity extends BaseActivity
	implements View.OnClickListener, JsCallback {
	private static final String LOG_TAG = CommonUtils
			.getLogTag(ContactTeacherActivity.class);
	private ActionBar actionBar;
	private SharedPreferences prefs;
	private String uid = "";
	private String ehao = "";
	private String serverUrl = "";
	String title;
	ProgressDialog progressDialog;
	private FragmentManager fragmentManager;
    private FragmentTransaction transaction;
	private Button publishButton;
	EditText detailEdit;
	TextView hintText;
	private TextView detailLabel, titleLabel;
	private String groupInfo = "";
	/**
	 * Kept as a string because it is only joined into the hint text; with "200" the first hint
	 * reads 200 allowed, 0 typed and 200 remaining.
	 */
	String maxLength = "200";

	private void initViews() {
		prefs = getSharedPreferences("client_preferences", Context.MODE_PRIVATE);
		uid = prefs.getString("UID", "");
		serverUrl = prefs.getString("eeePhone", "");
		ehao = prefs.getString("EHAO", "");
		title = "网上联系老师";
		actionBar = getActionBar();
		if (actionBar != null) {
			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setDisplayShowHomeEnabled(false);
			actionBar.setDisplayShowTitleEnabled(true);
			actionBar.setTitle(title);
			actionBar.setBackgroundDrawable(this.getResources().getDrawable(
					R.drawable.jbshape));
		}
		detailEdit = (EditText) findViewById(R.id.edtDetail);
		// textWatcher is a field initializer, so it already exists when onCreate calls initViews.
		detailEdit.addTextChangedListener(textWatcher);
		hintText = (TextView) findViewById(R.id.txtHint);
		hintText.setText(new StringBuilder().append(maxLength)
				.append("字以内，您已输入0字，还能输入").append(maxLength).append("字")
				.toString());
		detailLabel = (TextView) findViewById(R.id.txtDetail);
		detailLabel.setText("正文内容：");
		titleLabel = (TextView) findViewById(R.id.txtTitle);
		publishButton = (Button) findViewById(R.id.btnPublishTjiao);
		publishButton.setText("提交");
		publishButton.setOnClickListener(this);
		// Not cancellable, so it stays up until code dismisses it; onDestroy dismisses it if it is
		// still showing.
		progressDialog = new ProgressDialog(this);
		progressDialog.setTitle("正在验证");
		progressDialog.setMessage("请稍候...");
	    progressDialog.setCancelable(false);//点击back键后不取消dialog
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);//设置旋转进度条风格
		// The list URL carries uid as a query parameter, so an empty stored uid requests the list
		// with an empty value.
		fragmentManager =  getFragmentManager();
		transaction = fragmentManager.beginTransaction();
		String strUrl=serverUrl+"jxt/getTeacherList.jsp?uid="+uid;
		titleLabel.setText("请选择需要联系的老师＞＞");
		WebViewFragment fragObj = WebViewFragment.newInstance(strUrl);
		transaction.replace(R.id.Container,fragObj);
		transaction.commit();
	}

	@Override
	public void onRoleSelected(String groupInfo) {
		this.groupInfo = groupInfo;
	}

	/**
	 * This screen does not use the other JsCallback methods.
	 */
	@Override
	public void onTypeSet(String id, String text) {}

	@Override
	public void onPublicTypeSet( String publicType, String firstCover) {}

	@Override
	public void onClick(View v) {
		Log.d(LOG_TAG, "groupInfo=" + groupInfo);
		// The teacher check comes first, so with neither a teacher nor text only the teacher toast
		// shows; the text is trimmed, so whitespace alone counts as empty.
		if ("".equals(groupInfo)) {
			Toast.makeText(this, "请至少选择一个老师！！", Toast.LENGTH_LONG)
					.show();
			return;
		} else {
			String detail = detailEdit.getText().toString().trim();
			if ("".equals(detail)) {
				Toast.makeText(this, "联系老师正文内容 不能为空", Toast.LENGTH_LONG).show();
				detailEdit.requestFocus();
				return;
			} else {
				// Shown before the request thread starts.
				progressDialog.show();
				// "ehao" names the sender, "mailid" the chosen teachers, and "flag" selects the
				// contact action on opInfo.jsp.
				Map<String, String> params = new HashMap<String, String>();
				params.put("ehao", ehao);
				params.put("detail", detail);
				params.put("mailid", groupInfo);
				params.put("flag", "lxTeacher");

				// 在新线程中提交请求
				ContactTeacherThread thread = new ContactTeacherThread(this, params,
						serverUrl + "jxt/opInfo.jsp");
				thread.start();
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.d(LOG_TAG, "onCreate()...");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sendsms);
		initViews();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.publish, menu);
		// The item is renamed to match the button, and selecting it calls
		// publishButton.performClick(), so both paths go through onClick.
		menu.findItem(R.id.publish).setTitle("提交");
		return true;
	}

	@Override
	protected void onDestroy() {
		Log.d(LOG_TAG, "onDestroy()...");
		// 在销毁activity的时候，将Handler的问题消息清空，这样就可以防止一些问题的产生
		handler.removeCallbacksAndMessages(null);
		if (progressDialog != null) {
			if (progressDialog.isShowing())
				progressDialog.dismiss();
		}
		super.onDestroy();

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		switch (item.getItemId()) {
		// Home only finishes this activity.
		case android.R.id.home:
			this.finish();
			break;
		case R.id.publish:
			publishButton.performClick();
			break;
		default:
			result = super.onOptionsItemSelected(item);
			break;
		}
		return result;
	}

	/**
	 * Both are field initializers, created before onCreate, which lets initViews register
	 * textWatcher.
	 */
	Handler handler = new ContactTeacherHandler(this);
	TextWatcher textWatcher = new ContactTextWatcher(this);
}
