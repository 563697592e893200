/*
 * Lets a parent start a campus payment. The form takes a student name and a parent phone number,
 * with the phone pre-filled from the stored PHONE preference, and validates both on submit. It
 * then shows a spinner and posts both fields on OnpayFirstRequestThread to onPayFirst.jsp under
 * the stored eeePhone base URL. The thread gets this activity and the handler; pending handler
 * messages are dropped in onDestroy.
 */
package cn.melrodor.jxtapp;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import cn.melrodor.jxtapp.util.BaseActivity;
import cn.melrodor.jxtapp.util.CommonUtils;

import java.util.HashMap;
import java.util.Map;

@SuppressLint("HandlerLeak")
public class OnpayFirstActivity extends BaseActivity implements View.OnClickListener {
	static final String logTag = CommonUtils.getLogTag(OnpayFirstActivity.class);
	
	private ActionBar actionBar;
	private Button submitButton;
	ProgressDialog progressDialog;
	private String baseUrl = "";
	private String phone;
	private EditText nameEdit;
	private EditText phoneEdit;
	private SharedPreferences preferences;
	
	Handler handler = new OnpayFirstHandler(this);
	
	@Override
	public void onClick(View v) {
		String name = this.nameEdit.getText().toString().trim();
    	if("".equals(name)){
    		Toast.makeText(this, "学生姓名 不能为空", Toast.LENGTH_LONG).show();
    		this.nameEdit.requestFocus();
    	} else {
    		String phone = this.phoneEdit.getText().toString().trim();
    		if("".equals(phone)){
    			Toast.makeText(this, "家长手机号码 不能为空", Toast.LENGTH_LONG).show();
    			this.phoneEdit.requestFocus();
    		} else {
    			if(CommonUtils.isValidPhoneNumber(phone)){
    				progressDialog.show();
    				Map<String,String> valuePair = new HashMap<String,String>();
		            valuePair.put("name", name); 
		            valuePair.put("phone", phone);
	                OnpayFirstRequestThread thread = new OnpayFirstRequestThread(this, valuePair, baseUrl + "jxt/onPayFirst.jsp");
		            thread.start();
    			}else{
    				Toast.makeText(this, "请输入正确的家长手机号码", Toast.LENGTH_LONG).show();
    				this.phoneEdit.requestFocus();
    			}
    		}
    		
    	}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.d(logTag,"onCreate()...");
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.onpay_first);
		
		initViews();
	}
	
	@Override
    protected void onDestroy() {
        Log.d(logTag,"onDestroy()...");
        handler.removeCallbacksAndMessages(null);
        
		if(progressDialog != null && progressDialog.isShowing()){
			progressDialog.dismiss();
		}
        super.onDestroy();
    }
	
	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        // The action-bar up arrow closes this screen; other items go to the superclass.
        case android.R.id.home:
        	this.finish();
            break;
		default:
		    return super.onOptionsItemSelected(item);
		}
        return true;
    }
	
	private void initViews() {
        actionBar = getActionBar();
		if(actionBar != null) {
			actionBar.setDisplayHomeAsUpEnabled(true);
	        actionBar.setDisplayShowHomeEnabled(false);
	        actionBar.setDisplayShowTitleEnabled(true);
	        actionBar.setTitle("数字校园缴费");
	        actionBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.jbshape));
		}
		
		// Same preference file that MainActivity's loadConfig fills, so baseUrl stays empty until
		// that has run at least once.
		preferences = getSharedPreferences("client_preferences", MODE_PRIVATE);
		baseUrl = preferences.getString("eeePhone","");
		phone = preferences.getString("PHONE","");
		
		submitButton = (Button) this.findViewById(R.id.btnFirst);
		submitButton.setOnClickListener(this);
		
		nameEdit = (EditText) this.findViewById(R.id.edtName);
		phoneEdit = (EditText) this.findViewById(R.id.edtPhone);
		phoneEdit.setText(phone);

        progressDialog = new ProgressDialog(this);
		progressDialog.setTitle("正在验证");
		progressDialog.setMessage("请稍候...");
		progressDialog.setCancelable(false);
		// Non-cancelable so the user can't dismiss it and submit again while a request is pending;
		// onDestroy dismisses it if it is still showing.
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
	}
}
