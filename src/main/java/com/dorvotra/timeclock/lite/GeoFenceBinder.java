/*
 * Binder that gives bound clients the geofence service instance through its service field.
 */
package com.dorvotra.timeclock.lite;

import android.os.Binder;

public class GeoFenceBinder extends Binder {
	final GeoFenceService service;
	
	public GeoFenceBinder(GeoFenceService service) {
		this.service = service;
	}
}
