// Stand-in for the ad service's error codes, so the app builds and runs without an ad SDK.
package com.google.ads;

/**
 * Why an ad request failed.
 */
public enum e_2 {
	NO_FILL,
	INTERNAL_ERROR
}
