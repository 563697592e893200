/*
 * Collects the old password, a new one and its confirmation, checks them on the UI thread and,
 * once they pass, shows a non-cancelable spinner and starts an EditPasswordThread with the form
 * values and the target address. The server base address and user id come from the
 * "client_preferences" store in onCreate before initViews runs, so both are set before any click
 * can reach onClick. The accepted new password is kept in a field once the request starts.
 * onDestroy clears the handler's pending messages and dismisses the spinner.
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

/**
 * 修改密码页面
 */
@SuppressLint("HandlerLeak")
public class EditpasswordActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = CommonUtils.getLogTag(EditpasswordActivity.class);
    private ActionBar actionBar;
    EditText oldPasswordEdit;
    private EditText newPasswordEdit;
    private EditText confirmPasswordEdit;
    private Button submitButton;
    SharedPreferences preferences;
    SharedPreferences.Editor prefsEditor;
    ProgressDialog progressDialog;
    /**
     * Path relative to serverUrl. onClick joins the two by plain concatenation, so any separator
     * between them must already be at the end of the stored base.
     */
    private String editPasswordUrl = "jxt/editpassword.jsp";
    private String uid;
    /**
     * Stays empty when the "eeePhone" preference is absent, and then the request target is only
     * the relative path.
     */
    private String serverUrl = "";
    /**
     * Holds the accepted new password once a request has started. Inside onClick, a local of the
     * same name shadows it until the assignment there.
     */
    String newPassword = "";
    /**
     * Bound to this activity at construction. onDestroy removes its queued messages.
     */
    Handler handler = new EditPasswordHandler(this);
    
    /**
     * Must run after setContentView, because every findViewById here looks up views of the
     * editpassword layout. The action bar setup is skipped when the window has none.
     */
    private void initViews() {
        this.actionBar = this.getActionBar();
        if (this.actionBar != null) {
            this.actionBar.setDisplayHomeAsUpEnabled(true);
            this.actionBar.setDisplayShowHomeEnabled(false);
            this.actionBar.setDisplayShowTitleEnabled(true);
            this.actionBar.setTitle("返回");
            this.actionBar.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.jbshape));
        }
        this.progressDialog = new ProgressDialog(this);
        this.progressDialog.setTitle("正在验证");
        this.progressDialog.setMessage("请稍候...");
        // Not cancelable, so the spinner stays up until other code or onDestroy dismisses it.
        this.progressDialog.setCancelable(false);
        this.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        
        this.oldPasswordEdit = (EditText) this.findViewById(R.id.edtOldpassword);
        this.newPasswordEdit = (EditText) this.findViewById(R.id.edtNewpassword);
        this.confirmPasswordEdit = (EditText) this.findViewById(R.id.edtNewpassword1);
        this.submitButton = (Button) this.findViewById(R.id.btnEditpassword);
        this.submitButton.setOnClickListener(this);
    }
    
    @Override
    public void onClick(View v) {
        // Only the submit button is registered with this listener, so any other id falls to
        // default and does nothing.
        switch (v.getId()) {
            case R.id.btnEditpassword:
                // Each field is trimmed before it is tested, so input of only spaces counts as
                // empty. The checks run in order, stop at the first failure and focus the field at
                // fault.
                String oldPassword = this.oldPasswordEdit.getText().toString().trim();
                if ("".equals(oldPassword)) {
                    Toast.makeText(this, "原密码不能为空", Toast.LENGTH_LONG).show();
                    this.oldPasswordEdit.requestFocus();
                    return;
                }
                String newPassword = this.newPasswordEdit.getText().toString().trim();
                if ("".equals(newPassword)) {
                    Toast.makeText(this, "新密码不能为空", Toast.LENGTH_LONG).show();
                    this.newPasswordEdit.requestFocus();
                    return;
                }
                String confirmPassword = this.confirmPasswordEdit.getText().toString().trim();
                if ("".equals(confirmPassword)) {
                    Toast.makeText(this, "确认密码不能为空", Toast.LENGTH_LONG).show();
                    this.confirmPasswordEdit.requestFocus();
                    return;
                }
                // The comparison is exact and case-sensitive on trimmed values: "abc123" and
                // "abc123 " match after trimming, but "Abc123" and "abc123" do not.
                if (!newPassword.equals(confirmPassword)) {
                    Toast.makeText(this, "新密码和确认新密码必须相同", Toast.LENGTH_LONG).show();
                    this.newPasswordEdit.requestFocus();
                    return;
                }
                // Length is checked only after the two entries agree, so a mismatch is reported
                // before a short password. Five characters such as "12345" are refused and six
                // pass.
                if (newPassword.length() < 6) {
                    Toast.makeText(this, "密码长度至少6个字符！！", Toast.LENGTH_LONG).show();
                    this.newPasswordEdit.requestFocus();
                    return;
                }
                // The dialog is shown before the thread starts, so it is already visible when any
                // result arrives.
                this.progressDialog.show();
                this.newPassword = newPassword;
                Map<String, String> params = new HashMap<String, String>();
                params.put("oldpassword", oldPassword);
                params.put("newpassword", newPassword);
                // This is the value read in onCreate, which is the empty string when no "UID"
                // preference is stored.
                params.put("uid", this.uid);
                // The full address is serverUrl followed by the relative path; a base ending in
                // "/" gives that base plus "jxt/editpassword.jsp".
                new EditPasswordThread(this, params, this.serverUrl + this.editPasswordUrl).start();
                break;
            default:
                break;
        }
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.d(TAG, "onCreate()...");
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.editpassword);
        this.preferences = this.getSharedPreferences("client_preferences", MODE_PRIVATE);
        // Both values default to the empty string. They are read once here, before initViews, and
        // are not refreshed later.
        this.serverUrl = this.preferences.getString("eeePhone", "");
        this.uid = this.preferences.getString("UID", "");
        this.initViews();
    }
    
    @Override
    protected void onDestroy() {
        Log.d(TAG, "onDestroy()...");
        // Queued messages are removed first so a late result is not handled after teardown. The
        // spinner is dismissed here because the user cannot cancel it.
        this.handler.removeCallbacksAndMessages(null);
        if (this.progressDialog != null && this.progressDialog.isShowing())
            this.progressDialog.dismiss();
        super.onDestroy();
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        switch (item.getItemId()) {
            // The up arrow enabled in initViews arrives as android.R.id.home and only finishes
            // this activity. Other items go to the superclass.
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
