/*
 * Settings page of two grid items: MenuAdapter draws them from iconResIds and titles, and
 * OptionMenuItemClickListener is handed this fragment for clicks. Position 0 opens system settings
 * for a result, and an OK result from it is passed on to the host activity as a logout.
 */
package cn.melrodor.jxtapp;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import cn.melrodor.jxtapp.util.CommonUtils;

/**
 * 选项：系统设置、关于
 */
public class OptionFragment extends Fragment {
	static final String logTag = CommonUtils.getLogTag(OptionFragment.class);

	/** 系统设置的请求码 */
	static final int REQUEST_SYSTEM_SET = 3;

	// 菜单项的图标和标题，顺序与openMenuItem一致
	int[] iconResIds = {R.drawable.systemset, R.drawable.about};
	/**
	 * Index i of titles pairs with iconResIds[i] and with case i of openMenuItem.
	 */
	String[] titles = {"系统设置", "关于"};

	public static OptionFragment newInstance(String url) {
		OptionFragment fragment = new OptionFragment();
		Bundle args = new Bundle();
		args.putString("url", url);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.optionmain, container, false);
		// 选项界面不显示头像区域
		view.findViewById(R.id.lTouxiang).setVisibility(View.GONE);
		GridView menuGrid = (GridView) view.findViewById(R.id.gvMenu);
		menuGrid.setAdapter(new MenuAdapter(this, getActivity()));
		menuGrid.setOnItemClickListener(new OptionMenuItemClickListener(this));
		return view;
	}

	/**
	 * version comes from the VERSION preference, "" if unset, and only the settings screen
	 * receives it; an unknown position returns before the fade transition.
	 */
	void openMenuItem(int position) {
		String version = getActivity().getSharedPreferences("client_preferences", Activity.MODE_PRIVATE)
				.getString("VERSION", "");
		Intent intent = new Intent();
		switch (position) {
		case 0:
			intent.setClass(getActivity(), SystemSetActivity.class);
			intent.putExtra("version", version);
			// Started from the fragment, so the result arrives in this fragment's onActivityResult
			// carrying REQUEST_SYSTEM_SET.
			startActivityForResult(intent, REQUEST_SYSTEM_SET);
			break;
		case 1:
			intent.setClass(getActivity(), SystemAboutActivity.class);
			startActivity(intent);
			break;
		default:
			return;
		}
		getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	}

	/**
	 * The host activity must implement MenuCallback, or the cast below throws when settings
	 * returns RESULT_OK.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 系统设置中确认退出登录
		if (requestCode == REQUEST_SYSTEM_SET && resultCode == Activity.RESULT_OK) {
			((MenuCallback) getActivity()).onLogout(2);
		}
	}
}
