/*
 * Shows a grid of three registration kinds (parent, student, teacher) and opens RegisterActivity
 * with the matching flag. initViews sets up the action bar, hides the header area and attaches a
 * RegisterSelectAdapter and a RegisterSelectItemListener, both given this activity. openRegister
 * turns a grid position into the flag value.
 */
package cn.melrodor.jxtapp;

import android.app.ActionBar;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;

import cn.melrodor.jxtapp.util.BaseActivity;
import cn.melrodor.jxtapp.util.CommonUtils;

public class RegisterSelectActivity extends BaseActivity
{
	private static final String logTag = CommonUtils.getLogTag(RegisterSelectActivity.class);
	
	/** 注册类型菜单 */
	private GridView menuGrid;
	/** 导航栏 */
	private ActionBar actionBar;
	
	/** 头像区域 布局 */
	private LinearLayout headerLayout;
	
	// 菜单项的标题和图标
	String[] titles = {"家长注册", "学生注册", "老师注册"};
	/**
	 * Indexed alongside titles by grid position, with 0 for parent, 1 for student and 2 for
	 * teacher; this order must stay in step with the cases in openRegister.
	 */
	int[] icons = {R.drawable.about, R.drawable.join, R.drawable.systemset};

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		Log.d(logTag, "onCreate()...");
		
		super.onCreate(savedInstanceState);
		
		// 设定布局
		setContentView(R.layout.optionmain);
		
		// 初始化
		initViews();
	}
	
	private void initViews()
	{
		// 导航条
		actionBar = getActionBar();
		if (actionBar != null)
		{
			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setDisplayShowHomeEnabled(false);
			actionBar.setDisplayShowTitleEnabled(true);
			actionBar.setTitle("选择注册类型");
			actionBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.jbshape));
		}
		
		// 初始化UI
		menuGrid = (GridView)this.findViewById(R.id.gvMenu);
		headerLayout = (LinearLayout) findViewById(R.id.lTouxiang);
		// The shared optionmain layout has a header section that this screen hides.
		headerLayout.setVisibility(View.GONE);
		
		RegisterSelectAdapter adapter = new RegisterSelectAdapter(this, this);
		menuGrid.setAdapter(adapter);
		
		menuGrid.setOnItemClickListener(new RegisterSelectItemListener(this));
	}
	
	/**
	 * Position 0 sends flag 3 (parent), 1 sends flag 1 (student) and 2 sends flag 2 (teacher), the
	 * values RegisterActivity checks; any other id does nothing. This activity is not finished, so
	 * Back returns here.
	 */
	final void openRegister(int typeId)
	{
		Intent intent = new Intent();
		switch (typeId)
		{
		case 0:
			intent.setClass(this, RegisterActivity.class);
			intent.putExtra("flag", "3");
			this.startActivity(intent);
			// Replaces the default transition with a fade; it has to follow startActivity to apply
			// to that launch.
			overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			break;

		case 1:
			intent.setClass(this, RegisterActivity.class);
			intent.putExtra("flag", "1");
			this.startActivity(intent);
			overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			break;

		case 2:
			intent.setClass(this, RegisterActivity.class);
			intent.putExtra("flag", "2");
			this.startActivity(intent);
			overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			break;

		default:
			break;
		}
	}
		
	@Override
	protected void onDestroy()
	{
		Log.d(logTag, "onDestroy()...");
		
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
			return true;
		}
		return (super.onOptionsItemSelected(item));
	}
}
