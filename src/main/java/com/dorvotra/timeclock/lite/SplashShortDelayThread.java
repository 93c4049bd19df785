/*
 * After a half-second pause on its own thread, opens MainActivity and then finishes the splash
 * activity.
 */
package com.dorvotra.timeclock.lite;

import android.content.Intent;

class SplashShortDelayThread extends Thread {
	final SplashActivity activity;
	
	SplashShortDelayThread(SplashActivity activity){
		this.activity=activity;
	}

	@Override
	public void run() {
		try {
			sleep(500);
			Intent i = new Intent(activity, MainActivity.class);
			activity.startActivity(i);
		} catch (InterruptedException e) {
			e.printStackTrace();
		} finally {
			// Runs on interruption too, so the splash closes even when MainActivity was not
			// started.
			activity.finish();
		}
	}
}
