package cn.melrodor.jxtapp;

public interface MenuCallback {
	
	void onTabSelected(int position);

	void onLoadStart();

	void onLoadEnd();
}
