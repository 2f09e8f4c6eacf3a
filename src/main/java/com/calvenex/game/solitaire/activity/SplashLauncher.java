/*
 * Opens the main screen from the splash screen and finishes the splash, so Back does not return to
 * it.
 */
package com.calvenex.game.solitaire.activity;

import android.content.Intent;

class SplashLauncher implements Runnable {

	final SplashActivity activity;
	
	SplashLauncher(SplashActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void run() {
		Intent i = new Intent(activity, MainActivity.class);
		activity.startActivity(i);
        activity.finish();
	}
}
