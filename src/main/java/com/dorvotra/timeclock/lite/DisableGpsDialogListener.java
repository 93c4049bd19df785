/*
 * Handles a dialog button for the geofence service by turning off the stored "GPSEnabled"
 * preference and then closing the dialog.
 */
package com.dorvotra.timeclock.lite;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

class DisableGpsDialogListener implements DialogInterface.OnClickListener {
	final GeoFenceService service;
	
	DisableGpsDialogListener(GeoFenceService service) {
		this.service = service;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		SharedPreferences.Editor settings = PreferenceManager.getDefaultSharedPreferences(
				service.getBaseContext()).edit();

		settings.putBoolean("GPSEnabled", false);

		// commit writes the change synchronously, so the false value is saved before the dialog is
		// cancelled.
		settings.commit();
		dialog.cancel();
	}
}
