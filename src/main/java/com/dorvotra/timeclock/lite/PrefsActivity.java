package com.dorvotra.timeclock.lite;

import android.os.Bundle;

import com.actionbarsherlock.app.SherlockPreferenceActivity;

/**
 * The settings screen, started by MainActivity.openSettings. Every change is written to the
 * default shared preferences, which MainActivity listens to, so no result is returned.
 */
public class PrefsActivity extends SherlockPreferenceActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.preferences);
	}
}
