/*
 * Declares three callbacks: one takes an int position and two take no arguments.
 */
package cn.melrodor.jxtapp;

public interface MenuCallback {
	
	void onLogout(int position);

	void onRoleSwitched();

	void onPublishRequested();
}
