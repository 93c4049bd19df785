package com.dorvotra.timeclock.lite;

import android.content.SharedPreferences;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockActivity;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.LatLng;

import java.io.IOException;
import java.util.List;

/**
 * Picks the geo-fence: an address search sets the centre and the bar sets the radius in metres.
 * Both are saved to the default preferences location and locationRadius when the screen is left.
 */
public class LocationSettingsActivity extends SherlockActivity {
	GoogleMap googleMap;
	LatLng selectedLatLng;
	SeekBar radiusBar;
	Circle circleOverlay;
	EditText addressText;

	/**
	 * The saved point is restored before the bar's listener is set, so restoring the saved
	 * radius draws the saved circle.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_location_settings);
		addressText = (EditText) findViewById(R.id.location_address);
		addressText.setOnKeyListener(new LocationSettingsKeyListener(this));
		findViewById(R.id.location_search).setOnClickListener(new LocationSettingsButtonListener(this));
		googleMap = ((MapView) findViewById(R.id.location_map)).getMap();
		radiusBar = (SeekBar) findViewById(R.id.location_radius);

		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		String location = prefs.getString("location", "0");
		if (location.contains(",")) {
			String[] point = location.split(",");
			selectedLatLng = new LatLng(Double.parseDouble(point[0]), Double.parseDouble(point[1]));
		}
		radiusBar.setOnSeekBarChangeListener(new CircleRadiusListener(this));
		radiusBar.setProgress(Integer.parseInt(prefs.getString("locationRadius", "0")));
	}

	/**
	 * Geocodes the address box's text. The first match becomes the selected point and the
	 * circle, if there is one, moves there; with no circle yet, the next bar change adds it.
	 * No match, or a geocoder failure, shows a toast.
	 */
	final void searchAddress() {
		List<Address> matches = null;
		try {
			matches = new Geocoder(this).getFromLocationName(addressText.getText().toString(), 1);
		} catch (IOException e) {
			TimeClockCalculator.logException(e, this);
		}
		if (matches == null || matches.isEmpty()) {
			Toast.makeText(this, R.string.location_not_found, Toast.LENGTH_SHORT).show();
			return;
		}
		selectedLatLng = new LatLng(matches.get(0).getLatitude(), matches.get(0).getLongitude());
		if (circleOverlay != null) {
			circleOverlay.setCenter(selectedLatLng);
		}
	}

	/**
	 * Saves "latitude,longitude" only when a point is selected; the radius is always saved.
	 * MainActivity's preference listener copies both into the settings table.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
		if (selectedLatLng != null) {
			editor.putString("location", selectedLatLng.latitude + "," + selectedLatLng.longitude);
		}
		editor.putString("locationRadius", String.valueOf(radiusBar.getProgress()));
		editor.commit();
	}
}
