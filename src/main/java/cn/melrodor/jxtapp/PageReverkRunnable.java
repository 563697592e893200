/*
 * Opens LeaveWordReverkActivity for one message with the values captured at construction, using
 * the fragment held by the bridge both to start it and to apply the fade transition.
 */
package cn.melrodor.jxtapp;

import android.content.Intent;

/**
 * 回复处理：网页中的回复按钮打开该条信息的回复界面
 */
class PageReverkRunnable implements Runnable {

	final JsBridge bridge;
	final String name, intro, pkid, grade, photo, type, star, flag, time;

	PageReverkRunnable(JsBridge bridge, String name, String intro, String pkid, String grade,
			String photo, String type, String star, String flag, String time) {
		this.bridge = bridge;
		this.name = name;
		this.intro = intro;
		this.pkid = pkid;
		this.grade = grade;
		this.photo = photo;
		this.type = type;
		this.star = star;
		this.flag = flag;
		this.time = time;
	}

	/**
	 * Extra keys differ from field names: name goes as tname, intro as detail, grade as classname,
	 * flag as shuxing and time as shijian. The fragment must be attached, since getActivity
	 * supplies both the context and the transition.
	 */
	public void run() {
		Intent intent = new Intent();
		intent.setClass(this.bridge.fragment.getActivity(), LeaveWordReverkActivity.class);
		intent.putExtra("pkid", this.pkid);
		intent.putExtra("tname", this.name);
		intent.putExtra("type", this.type);
		intent.putExtra("detail", this.intro);
		intent.putExtra("classname", this.grade);
		intent.putExtra("shuxing", this.flag);
		intent.putExtra("shijian", this.time);
		this.bridge.fragment.startActivity(intent);
		this.bridge.fragment.getActivity().overridePendingTransition(
				android.R.anim.fade_in, android.R.anim.fade_out);
	}
}
