// Stand-in for the ad service's banner view, so the app builds and runs without an ad SDK.
// It shows a plain grey "Ad" placeholder and never loads an ad.
package com.google.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * A banner placeholder: the text "Ad" centred on a grey background.
 */
public class AdView extends TextView {

	private AdRequest request;

	public AdView(Context context) {
		super(context);
		showPlaceholder();
	}

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
		showPlaceholder();
	}

	private void showPlaceholder() {
		setText("Ad");
		setGravity(Gravity.CENTER);
		setBackgroundColor(0xFFDDDDDD);
		setTextColor(0xFF333333);
	}

	/**
	 * Loads an ad for the request. The stand-in keeps the request and goes on showing the placeholder.
	 */
	public void loadAd(AdRequest request) {
		this.request = request;
	}
}
