// Stand-in for the ad service's ad type, so the app builds and runs without an ad SDK.
// Serves no ads.
package com.google.ads;

/**
 * An ad that a listener is told about.
 */
public interface Ad {
}
