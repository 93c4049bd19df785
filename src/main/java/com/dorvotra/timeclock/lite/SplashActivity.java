package com.dorvotra.timeclock.lite;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;

import com.parse.ParseQuery;

/**
 * The launcher. The first start looks up this device's install date and waits longer for it;
 * once the date is cached, the splash only shows briefly. Either way MainActivity opens next.
 */
public class SplashActivity extends Activity {
	String deviceId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash);
		deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		if (prefs.getString("installDate", "").equals("")) {
			ParseQuery query = new ParseQuery("timeClockObject");
			query.whereEqualTo("deviceID", deviceId);
			query.findInBackground(new InstallDateCallback(this));
			new SplashLongDelayThread(this).start();
		} else {
			new SplashShortDelayThread(this).start();
		}
	}
}
