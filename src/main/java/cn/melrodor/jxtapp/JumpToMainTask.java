/*
 * Runnable that opens MainActivity from WelcomeActivity and then finishes the welcome screen, so
 * Back does not return to it.
 */
package cn.melrodor.jxtapp;

import android.content.Intent;

class JumpToMainTask implements Runnable {
	
	final WelcomeActivity activity;
	
	JumpToMainTask(WelcomeActivity activity) {
		this.activity = activity;
	}
	
	public void run() {
		Intent mainIntent = new Intent(activity, MainActivity.class);
		activity.startActivity(mainIntent);
		activity.finish();
	}

}
