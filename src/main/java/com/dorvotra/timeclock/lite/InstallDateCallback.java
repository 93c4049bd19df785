/*
 * Handles the result of the remote lookup for this device's install record. When a record exists
 * its installDate is reused; otherwise a new record dated today is created with this device's id
 * and saved in the background. Either way the date is cached in the default shared preferences,
 * and a failed lookup changes nothing.
 */
package com.dorvotra.timeclock.lite;

import org.joda.time.DateTime;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseObject;

import java.util.List;

class InstallDateCallback extends FindCallback {
	
	final SplashActivity activity;
	
	InstallDateCallback(SplashActivity activity){
		this.activity=activity;
	}
	
	@Override
	public void done(List ios, ParseException e) {
		if (e == null) {
			String installDate;
			if (ios.size() > 0) {
				ParseObject io = (ParseObject) ios.get(0);
				installDate = io.getString("installDate");
			} else {
				DateTime today = new DateTime();
				installDate = TimeClockCalculator.formatDate(today);
				ParseObject io = new ParseObject("timeClockObject");
				io.put("deviceID", activity.deviceId);
				io.put("installDate", installDate);
				// The save is asynchronous, and the preference below is written without waiting
				// for it.
				io.saveInBackground();
			}
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
			SharedPreferences.Editor editor = prefs.edit();
			editor.putString("installDate", installDate);
			editor.commit();
		}
	}		
}
