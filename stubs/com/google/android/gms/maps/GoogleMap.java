// Stand-in for com.google.android.gms.maps.GoogleMap of Google Maps (a map renderer that can't be had here).
package com.google.android.gms.maps;

import android.view.View;

import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the circles that its MapView draws.
 */
public class GoogleMap {
	final List<Circle> circles = new ArrayList<Circle>();
	private final View view;

	GoogleMap(View view) {
		this.view = view;
	}

	/** Adds a circle and returns it. */
	public Circle addCircle(CircleOptions options) {
		Circle circle = new Circle(options, view);
		circles.add(circle);
		view.invalidate();
		return circle;
	}
}
