// Stand-in for the ad service's request, so the app builds and runs without an ad SDK.
// It only records what the caller sets; nothing is sent anywhere.
package com.google.ads;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * The settings for one ad request.
 */
public class AdRequest {

	/** The device id text that marks the emulator as a test device. */
	public static final String TEST_EMULATOR = "TEST_EMULATOR";

	private final List<String> testDevices = new ArrayList<String>();

	private Bundle extras;

	/**
	 * Records a device that should get test ads.
	 */
	public void addTestDevice(String testDevice) {
		testDevices.add(testDevice);
	}

	/**
	 * Records the network extras sent with the request.
	 */
	public void setExtras(Bundle extras) {
		this.extras = extras;
	}

	/**
	 * Why an ad request failed.
	 */
	public enum ErrorCode {
		NO_FILL,
		INTERNAL_ERROR
	}
}
