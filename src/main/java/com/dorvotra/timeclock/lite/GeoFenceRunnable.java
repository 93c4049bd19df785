/*
 * Runs one geofence check on the service and logs any exception through logException, so nothing
 * propagates out of run.
 */
package com.dorvotra.timeclock.lite;

class GeoFenceRunnable implements Runnable {
	final GeoFenceService service;
	
	GeoFenceRunnable(GeoFenceService service) {
		this.service = service;
	}
	
	@Override
	public void run() {
		try {
			service.checkFence();
		} catch (Exception ex) {
			TimeClockCalculator.logException(ex, service);
		}
	}
}
