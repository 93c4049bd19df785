// Stand-in for com.google.android.gms.maps.model.LatLng of Google Maps (a map renderer that can't be had here).
package com.google.android.gms.maps.model;

/**
 * A point in degrees.
 */
public class LatLng {
	public final double latitude;
	public final double longitude;

	public LatLng(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}
}
