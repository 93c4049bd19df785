/*
 * Button click handler that starts an address search on the location settings activity.
 */
package com.dorvotra.timeclock.lite;

import android.view.View;

class LocationSettingsButtonListener implements View.OnClickListener {
	final LocationSettingsActivity activity;

	LocationSettingsButtonListener(LocationSettingsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.searchAddress();
	}
}
