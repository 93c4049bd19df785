// Stand-in for the ad service's listener interface, so the app builds and runs without an ad SDK.
package com.google.ads;

/**
 * Receives ad events.
 */
public interface c_2 {

	/** The ad was dismissed. */
	void a(a_2 ad);

	/** The ad request failed with the given error. */
	void a(a_2 ad, e_2 error);

	/** The ad is taking over the screen. */
	void b(a_2 ad);

	/** The user is leaving the app through the ad. */
	void c(a_2 ad);

	/** An ad was received. */
	void d(a_2 ad);
}
