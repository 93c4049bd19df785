/*
 * Starts the address search when Enter is pressed in the watched view.
 */
package com.dorvotra.timeclock.lite;

import android.view.KeyEvent;
import android.view.View;

class LocationSettingsKeyListener implements View.OnKeyListener {
	final LocationSettingsActivity activity;

	LocationSettingsKeyListener(LocationSettingsActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		// Only key-down triggers the search, so one press searches once. Returning true consumes
		// the event, while other keys return false for normal handling.
		if ((event.getAction() == KeyEvent.ACTION_DOWN) &&
		    (keyCode == KeyEvent.KEYCODE_ENTER)) {
			activity.searchAddress();
			return true;
		}

		return false;
	}
}
