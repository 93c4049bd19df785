// Stand-in for the ad service's listener interface, so the app builds and runs without an ad SDK.
package com.google.ads;

/**
 * Receives ad events.
 */
public interface AdListener {

	/** The ad was dismissed. */
	void onDismissScreen(Ad ad);

	/** The ad request failed with the given error. */
	void onFailedToReceiveAd(Ad ad, AdRequest.ErrorCode error);

	/** The ad is taking over the screen. */
	void onPresentScreen(Ad ad);

	/** The user is leaving the app through the ad. */
	void onLeaveApplication(Ad ad);

	/** An ad was received. */
	void onReceiveAd(Ad ad);
}
