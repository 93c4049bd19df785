// Stand-in for the ad service's full-screen ad, so the app builds and runs without an ad SDK.
// No ad is ever loaded or shown.
package com.google.ads;

import android.app.Activity;

/**
 * A full-screen ad shown over the given activity.
 */
public class InterstitialAd implements a_2 {

	private AdRequest request;

	private c_2 listener;

	/**
	 * Creates the ad for the activity and ad unit. The stand-in needs neither.
	 */
	public InterstitialAd(Activity activity, String adUnitId) {
	}

	/**
	 * Loads an ad for the request. The stand-in keeps the request; no ad comes.
	 */
	public void a(AdRequest request) {
		this.request = request;
	}

	/**
	 * Sets the listener told about this ad's events.
	 */
	public void a(c_2 listener) {
		this.listener = listener;
	}

	/**
	 * Shows the loaded ad. Nothing is ever loaded, so this does nothing.
	 */
	public void a() {
	}
}
