/*
 * Hosts one list fragment whose contents depend on the Intent extras this activity was started
 * with. setupFragment copies title, flag, url, pkid and banzhuren from the Intent into fields,
 * styles the action bar, and puts a new ListMainFragment into R.id.Container with those values as
 * arguments. When flag is myArtical, the options menu gains a publish item that starts
 * PublishArticalActivity with request code 1. The result of that request makes onActivityResult
 * build and swap in a fresh fragment with the same arguments, so the list loads again from the
 * start.
 */
package cn.melrodor.jxtapp;

import android.app.ActionBar;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;

import cn.melrodor.jxtapp.util.BaseActivity;
import cn.melrodor.jxtapp.util.CommonUtils;

public class ListCommonActivity extends BaseActivity {
    private static final String TAG = CommonUtils.getLogTag(ListCommonActivity.class);
    private ActionBar actionBar;
    private FragmentManager fragmentManager;
    private FragmentTransaction transaction;
    ///////////////////////////////////////////////////
    private String url="";
    /**
     * These fields start as empty strings, but getStringExtra gives null for a missing extra; that
     * is why the flag checks below call equals on the literal.
     */
    private String flag ="";
    private String pkid ="";
    private String headTeacher = "";
    //////////////////////////////////////////////////
    private void setupFragment() {
    	
    	Intent intent=this.getIntent();//获取intent
        //获取intent中存储的Extra数据
        String title=intent.getStringExtra("title");
        this.flag = intent.getStringExtra("flag");
        this.url = intent.getStringExtra("url");
        this.pkid = intent.getStringExtra("pkid");
        this.headTeacher = intent.getStringExtra("banzhuren");
        
        this.actionBar = getActionBar();
        if (this.actionBar != null) { // 显示返回按钮，隐藏应用图标
            this.actionBar.setDisplayHomeAsUpEnabled(true);
            this.actionBar.setDisplayShowHomeEnabled(false);
            this.actionBar.setDisplayShowTitleEnabled(true); //使能标题
            this.actionBar.setTitle(title);  //设置标题
            //背景渐变色
            this.actionBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.jbshape));
            
        }

        this.fragmentManager = getFragmentManager();
        this.transaction = fragmentManager.beginTransaction();
        transaction.setCustomAnimations(android.R.animator.fade_in, android.R.animator.fade_out);
        this.transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        bundle.putString("flag", flag);
        // pkid is passed under the key fkid, which is the key ListMainFragment.getFkid reads.
        bundle.putString("fkid", pkid);
        bundle.putString("banzhuren", headTeacher);
        ListMainFragment newFragment = ListMainFragment.newInstance(bundle);
        // replace removes whatever fragment the container already holds, so repeated calls never
        // stack lists.
        transaction.replace(R.id.Container, newFragment);
        transaction.commit(); // 启动新Fragment加载
    	
    }
	////////////////////////////////////////////////////////////////////////////////////////////////////////
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{ 
		// 发表文章返回后重新加载列表
		if (requestCode == 1) {
				// A committed FragmentTransaction cannot be reused, so a new one is begun;
				// fragmentManager was set in setupFragment during onCreate. Any resultCode,
				// including a cancel, triggers the rebuild.
				transaction = fragmentManager.beginTransaction();
				transaction.setCustomAnimations(android.R.animator.fade_in, android.R.animator.fade_out);
				transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
				Bundle bundle = new Bundle();
				bundle.putString("url", url);
				bundle.putString("flag", flag);
				bundle.putString("banzhuren", headTeacher);
				bundle.putString("fkid", pkid);
				ListMainFragment newFragment = ListMainFragment.newInstance(bundle);
				transaction.replace(R.id.Container, newFragment);
				transaction.commit(); // 启动新Fragment加载
			
		}
		
	} 
	//////////////////////////////////////////////////////////////////////////////////////////////////////////////
    @Override
    @SuppressWarnings("deprecation")
    protected void onCreate(Bundle savedInstanceState) {
        Log.d(TAG, "onCreate()...");

        super.onCreate(savedInstanceState);
        // The layout must be set before setupFragment so that R.id.Container exists when the
        // transaction runs.
        setContentView(R.layout.listcommonmain);
       
      
        this.setupFragment();
     
    }
    
	@Override
    public boolean onCreateOptionsMenu(Menu menu) {
		//判断flag，如果是我的文章需要在菜单栏里出现发表文章按钮
		if("myArtical".equals(this.flag)){
			getMenuInflater().inflate(R.menu.publish, menu);
			MenuItem item = menu.findItem(R.id.publish);
			item.setTitle("发表文章＞");		
		}
		
	    // Returning true shows the menu even when nothing was inflated for other flags.
	    return true;
           
    }
	

    @Override
    protected void onDestroy() {
        Log.d(TAG, "onDestroy()...");
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        switch (item.getItemId()) {
        case android.R.id.home:
            finish();
            break;
            
        case  R.id.publish:
        	Intent intent=new Intent();
        	intent.putExtra("strFlag", this.flag);
        	// The publish item exists only when flag is myArtical, so whenever this case is
        	// reached the class is set.
        	if("myArtical".equals(this.flag)){
        		intent.setClass(this, PublishArticalActivity.class);
        	}
        	// Request code 1 is the value onActivityResult checks before reloading the list.
        	startActivityForResult(intent,1); // 打开发表文章界面
        	overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out); // 动画
        	break;
        	
        default:
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }
}
