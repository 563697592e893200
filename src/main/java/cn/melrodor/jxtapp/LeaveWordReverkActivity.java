/*
 * Shows the replies to one message, identified by the "pkid" extra, in a pull-to-refresh list that
 * can be pulled from both ends, and lets the user post a new reply. init reads the extras plus the
 * user id, server base and "EHAO" value, and wires the list, adapter and reply button. It then
 * starts a HandlerThread and sends message 1 to a LeaveWordTimerHandler on that thread's looper.
 * loadData fetches on whichever thread calls it, rebuilds loadedItems from the JSON reply and
 * returns 2 on success or 1 on any failure. Posting a reply starts a LeaveWordRequestThread and
 * appends the reply to items at once, without waiting for the server.
 */
package cn.melrodor.jxtapp;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import cn.melrodor.jxtapp.util.BaseActivity;
import cn.melrodor.jxtapp.util.CommonUtils;
import cn.melrodor.jxtapp.util.DateUtil;
import cn.melrodor.jxtapp.util.HttpUtil;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 留言回复界面
 * 
 */
@SuppressLint({ "InflateParams", "HandlerLeak" })
public class LeaveWordReverkActivity extends BaseActivity implements View.OnClickListener, AbsListView.OnScrollListener {
    private static final String TAG = CommonUtils.getLogTag(LeaveWordReverkActivity.class);
    private ActionBar actionBar;
    private SharedPreferences preferences;
    ListView listView;
    PullToRefreshListView refreshListView;
    LeaveWordAdapter adapter;
    // Runs on the HandlerThread's looper rather than the main one. onDestroy quits that looper.
    LeaveWordTimerHandler loadHandler;
    private int lastItem, firstItem;
    private String messageId, ehao;
    private EditText replyEdit;
    private Button replyButton;
    private String uid = "";
    // Replies posted here go into items. Fetched replies go into loadedItems, which loadData
    // clears and refills on each call.
    List<Map<String, String>> items = new ArrayList<Map<String, String>>();
    List<Map<String, String>> loadedItems = new ArrayList<Map<String, String>>();
    private String getReverkUrl = "jxt/getReverk.jsp";
    private String opInfoUrl = "jxt/opInfo.jsp";
    private String serverUrl = "";
    Bundle extras;
    // Bound to this activity at construction. onDestroy drops its queued messages.
    Handler handler = new LeaveWordHandler(this);
    private String tid = "";

    private void init() {
        // getExtras returns null when the Intent carries no extras, so this screen must be started
        // with "pkid" and "tid" supplied.
        this.extras = this.getIntent().getExtras();
        this.messageId = this.extras.getString("pkid");
        this.tid = this.extras.getString("tid");
        this.preferences = this.getSharedPreferences("client_preferences", MODE_PRIVATE);
        this.uid = this.preferences.getString("UID", "");
        this.serverUrl = this.preferences.getString("eeePhone", "");
        this.ehao = this.preferences.getString("EHAO", "");

        this.actionBar = this.getActionBar();
        if (this.actionBar != null) {
            this.actionBar.setDisplayHomeAsUpEnabled(true);
            this.actionBar.setDisplayShowHomeEnabled(false);
            this.actionBar.setDisplayShowTitleEnabled(true);
            this.actionBar.setTitle("短信回复");
            this.actionBar.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.jbshape));
        }

        this.refreshListView = (PullToRefreshListView) this.findViewById(R.id.listMain);
        // BOTH enables pull-down and pull-up, and each needs its own labels, which setupPullLabels
        // sets.
        this.refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        this.listView = (ListView) this.refreshListView.getRefreshableView();
        this.refreshListView.setOnRefreshListener(new LeaveWordRefreshListener(this));
        this.listView.setOnScrollListener(this);

        this.adapter = new LeaveWordAdapter(this, this);
        this.refreshListView.setAdapter(this.adapter);

        this.replyEdit = (EditText) this.findViewById(R.id.edtReverk);
        this.replyButton = (Button) this.findViewById(R.id.btnReverk);
        this.replyButton.setOnClickListener(this);

        this.setupPullLabels();

        // 创建HandlerThread
        HandlerThread handlerThread = new HandlerThread("wwweeecn");
        // 开启一个线程
        handlerThread.start();
        // 在这个线程中创建一个handler对象
        this.loadHandler = new LeaveWordTimerHandler(this, handlerThread.getLooper());
        // Queues message 1 on the background looper as soon as setup is complete.
        this.loadHandler.sendEmptyMessage(1);
    }

    private void setupPullLabels() {
        // 下拉刷新label
        ILoadingLayout startLabels = this.refreshListView.getLoadingLayoutProxy(true, false);
        startLabels.setPullLabel("下拉刷新...");
        startLabels.setRefreshingLabel("正在刷新...");
        startLabels.setReleaseLabel("放开以刷新…");
        // 上拉加载label
        ILoadingLayout endLabels = this.refreshListView.getLoadingLayoutProxy(false, true);
        endLabels.setPullLabel("上拉加载更多...");
        endLabels.setRefreshingLabel("正在加载...");
        endLabels.setReleaseLabel("放开以加载更多...");
    }

    // Returns a status code instead of throwing: 2 after a full parse, 1 if the request, the JSON
    // parse or any field lookup fails. loadedItems is cleared before the loop, so a failure
    // part-way leaves only the rows parsed so far. For example, if the third object lacks
    // "detail", loadedItems holds two rows and 1 is returned.
    final int loadData() {
        int what;
        try {
            Map<String, String> params = new HashMap<String, String>();
            params.put("uid", this.uid);
            params.put("pkid", this.messageId);
            // The charset name "GBK" is passed to HttpUtil.request, and "pkid" names the message
            // whose replies are fetched.
            String jsonString = HttpUtil.request(this.serverUrl + this.getReverkUrl, params, "GBK");
            JSONArray arr = new JSONArray(jsonString);
            Log.d(TAG, jsonString);
            if (this.loadedItems.size() > 0) {
                this.loadedItems.clear();
            }
            for (int i = 0; i < arr.length(); i++) {
                JSONObject json = arr.getJSONObject(i);
                String pkid = json.getString("pkid"), detail = json.getString("detail"), shijian = json
                        .getString("shijian");
                Map<String, String> item = new HashMap<String, String>();
                item.put("pkid", pkid);
                item.put("detail", detail);
                item.put("shijian", shijian);
                // Every fetched row gets isFirst "0", the same flag onClick sets on locally added
                // replies.
                item.put("isFirst", "0");
                this.loadedItems.add(item);
            }
            what = 2;
        } catch (Exception e) {
            e.printStackTrace();
            what = 1;
        }
        return what;
    }

    @Override
    public void onClick(View v) {
        // The reply text is trimmed, so whitespace-only input is refused with a toast and focus
        // returns to the field.
        String content = this.replyEdit.getText().toString().trim();
        if ("".equals(content)) {
            Toast.makeText(this, "回复内容 不能为空", Toast.LENGTH_LONG).show();
            this.replyEdit.requestFocus();
        } else {
            Map<String, String> params = new HashMap<String, String>();
            // One random UUID is sent to the server as "newid" and also used as the local row's
            // pkid, so both refer to the same reply.
            String uuid = UUID.randomUUID().toString();
            params.put("uid", this.uid);
            params.put("pkid", this.messageId);
            params.put("detail", content);
            params.put("newid", uuid);
            params.put("tid", this.tid);
            params.put("ehao", this.ehao);
            params.put("action", "add");
            params.put("flag", "myReceiveSms");
            // The request runs on its own thread. The row below is added at once without waiting,
            // so the list shows the reply whatever the request's outcome.
            new LeaveWordRequestThread(this, params, this.serverUrl + this.opInfoUrl).start();
            Map<String, String> item = new HashMap<String, String>();
            item.put("pkid", uuid);
            // Keeps the first 16 characters of the current time string from DateUtil.
            item.put("shijian", CommonUtils.truncateString(DateUtil.getCurrentTime(), 16));
            item.put("detail", content);
            item.put("isFirst", "0");
            this.items.add(item);
            this.adapter.notifyDataSetChanged();
            this.replyEdit.setText("");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.d(TAG, "onCreate()...");
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.leaveworkreverkmain);
        this.init();
    }

    @Override
    protected void onDestroy() {
        Log.d(TAG, "onDestroy()...");
        this.handler.removeCallbacksAndMessages(null);
        // Pending work is cleared on both handlers before the looper quits, which ends the
        // HandlerThread started in init.
        this.loadHandler.removeCallbacksAndMessages(null);
        // 结束网络线程
        this.loadHandler.getLooper().quit();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        switch (item.getItemId()) {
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

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        this.firstItem = firstVisibleItem;
        // lastItem is one past the last visible position: a first position of 3 with 5 visible
        // gives 8.
        this.lastItem = firstVisibleItem + visibleItemCount;
        Log.d(TAG, "firstItem=" + this.firstItem + ",lastItem=" + this.lastItem + ",总数=" + totalItemCount);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }
}
