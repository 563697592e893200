/*
 * Asks for an account identifier ("ehao"), refuses an empty value, then shows a non-cancelable
 * spinner and starts a FindpassRequestThread with that value. initViews builds the request address
 * once by prefixing findpassUrl with the server base read from "client_preferences". The thread
 * receives this activity rather than the address, and findpassUrl already holds the full address
 * before any click can happen. onDestroy clears both the handler made at construction and the
 * spinner.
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
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.melrodor.jxtapp.util.BaseActivity;
import cn.melrodor.jxtapp.util.CommonUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 找回密码页面
 */
@SuppressLint("HandlerLeak")
public class FindpassActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = CommonUtils.getLogTag(FindpassActivity.class);
    private ActionBar actionBar;
    private EditText ehaoEdit;
    TextView displayText;
    LinearLayout displayLayout;
    Button submitButton;
    private SharedPreferences preferences;
    ProgressDialog progressDialog;
    /**
     * Holds a relative path at construction. initViews replaces it with serverUrl plus this path,
     * so its meaning changes after that call.
     */
    String findpassUrl = "findpass.jsp";
    private String serverUrl = "";
    /**
     * Bound to this activity at construction. onDestroy drops its queued messages.
     */
    Handler handler = new FindpassHandler(this);
    
    /**
     * Must run after setContentView in onCreate, because it looks up views of the findpass layout.
     * It also reads the server base, so the address is fixed once per activity instance.
     */
    private void initViews() {
        this.actionBar = this.getActionBar();
        if (this.actionBar != null) {
            this.actionBar.setDisplayHomeAsUpEnabled(true);
            this.actionBar.setDisplayShowHomeEnabled(false);
            this.actionBar.setDisplayShowTitleEnabled(true);
            this.actionBar.setTitle("找回密码");
            this.actionBar.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.jbshape));
        }
        this.progressDialog = new ProgressDialog(this);
        this.progressDialog.setTitle("正在验证");
        this.progressDialog.setMessage("请稍候...");
        // Not cancelable, so only code that dismisses it, or onDestroy, removes it.
        this.progressDialog.setCancelable(false);
        this.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        
        this.ehaoEdit = (EditText) this.findViewById(R.id.edtFindEhao);
        this.submitButton = (Button) this.findViewById(R.id.btnFindpassTijiao);
        this.displayLayout = (LinearLayout) this.findViewById(R.id.lDisplay);
        this.displayText = (TextView) this.findViewById(R.id.txtDisplay);
        this.submitButton.setOnClickListener(this);
        
        this.preferences = this.getSharedPreferences("client_preferences", MODE_PRIVATE);
        this.serverUrl = this.preferences.getString("eeePhone", "");
        // Joined with no separator: a base ending in "/" gives that base plus "findpass.jsp". An
        // absent "eeePhone" preference leaves only the relative path.
        this.findpassUrl = this.serverUrl + this.findpassUrl;
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnFindpassTijiao:
                // The value is trimmed first, so whitespace-only input counts as empty and the
                // user sees the noUsername string resource.
                String ehao = this.ehaoEdit.getText().toString().trim();
                if ("".equals(ehao)) {
                    Toast.makeText(this, R.string.noUsername, Toast.LENGTH_LONG).show();
                    this.ehaoEdit.requestFocus();
                    return;
                }
                // Shown before the thread starts, so it is up before any result can be posted.
                this.progressDialog.show();
                Map<String, String> params = new HashMap<String, String>();
                params.put("ehao", ehao);
                new FindpassRequestThread(this, params).start();
                break;
            default:
                break;
        }
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.d(TAG, "onCreate()...");
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.findpass);
        this.initViews();
    }
    
    @Override
    protected void onDestroy() {
        Log.d(TAG, "onDestroy()...");
        // Queued messages are removed before the dialog is dismissed and the activity torn down,
        // so results that arrive late are not handled.
        this.handler.removeCallbacksAndMessages(null);
        if (this.progressDialog != null && this.progressDialog.isShowing())
            this.progressDialog.dismiss();
        super.onDestroy();
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        switch (item.getItemId()) {
            // Up navigation from the action bar finishes the activity. Anything else goes to the
            // superclass.
            case android.R.id.home:
                this.finish();
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }
}
