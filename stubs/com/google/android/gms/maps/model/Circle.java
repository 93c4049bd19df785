// Stand-in for com.google.android.gms.maps.model.Circle of Google Maps (a map renderer that can't be had here).
package com.google.android.gms.maps.model;

import android.view.View;

/**
 * A circle on the map. Each change redraws the view that shows it.
 */
public class Circle {
	private final View view;
	private LatLng center;
	private double radius;

	public Circle(CircleOptions options, View view) {
		this.view = view;
		center = options.getCenter();
		radius = options.getRadius();
	}

	/** Sets the radius in metres. */
	public void setRadius(double radius) {
		this.radius = radius;
		view.invalidate();
	}

	public void setCenter(LatLng center) {
		this.center = center;
		view.invalidate();
	}

	public LatLng getCenter() {
		return center;
	}

	public double getRadius() {
		return radius;
	}
}
