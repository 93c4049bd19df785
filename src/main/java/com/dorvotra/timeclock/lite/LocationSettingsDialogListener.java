/*
 * Dialog button handler for the geofence service that opens the system location source settings
 * screen and then closes the dialog.
 */
package com.dorvotra.timeclock.lite;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

class LocationSettingsDialogListener implements DialogInterface.OnClickListener {
	final GeoFenceService service;
	
	LocationSettingsDialogListener(GeoFenceService service) {
		this.service = service;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		try {
			Intent viewIntent = 	
					new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);          
			// The activity is started from the application context, outside any activity task,
			// which requires FLAG_ACTIVITY_NEW_TASK.
			viewIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			service.getApplication().startActivity(viewIntent); 
			dialog.cancel();
		} 
		catch(Exception e) {
			// If starting fails, the stack trace is printed and the dialog stays open, because
			// cancel is skipped.
			e.printStackTrace();
		}                                                             
	}
}
