// Stand-in for com.google.android.gms.maps.model.CircleOptions of Google Maps (a map renderer that can't be had here).
package com.google.android.gms.maps.model;

/**
 * The centre and radius (metres) of a circle to add with GoogleMap.addCircle.
 */
public class CircleOptions {
	private LatLng center;
	private double radius;

	/** Sets the centre. */
	public CircleOptions center(LatLng center) {
		this.center = center;
		return this;
	}

	/** Sets the radius in metres. */
	public CircleOptions radius(double radius) {
		this.radius = radius;
		return this;
	}

	public LatLng getCenter() {
		return center;
	}

	public double getRadius() {
		return radius;
	}
}
