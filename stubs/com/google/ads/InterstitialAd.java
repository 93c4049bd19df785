// Stand-in for the ad service's full-screen ad, so the app builds and runs without an ad SDK.
// No ad is ever loaded or shown.
package com.google.ads;

import android.app.Activity;

/**
 * A full-screen ad shown over the given activity.
 */
public class InterstitialAd implements Ad {

	private AdRequest request;

	private AdListener listener;

	/**
	 * Creates the ad for the activity and ad unit. The stand-in needs neither.
	 */
	public InterstitialAd(Activity activity, String adUnitId) {
	}

	/**
	 * Loads an ad for the request. The stand-in keeps the request; no ad comes.
	 */
	public void loadAd(AdRequest request) {
		this.request = request;
	}

	/**
	 * Sets the listener told about this ad's events.
	 */
	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	/**
	 * Shows the loaded ad. Nothing is ever loaded, so this does nothing.
	 */
	public void show() {
	}
}
