/*
 * Robolectric tests of the geo-fence. LocationSettingsActivity looks up an address, draws a circle
 * of the chosen radius and saves it to both the preferences and TimeClockDao's settings. The GPS
 * menu item starts or stops GeoFenceService, and its icon follows GPSEnabled and geofenceRunning.
 * The service clocks in inside the circle and out outside it. Positions reach the shadow
 * LocationManager through moveTo, and the KnownPlaces shadow answers every Geocoder lookup in the
 * class. Further checks cover disabled location providers, an expired trial and the distance test
 * in insideFence.
 */
package com.dorvotra.timeclock.lite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/** Jobs 12 and 13: the geo-fence (GPS item, service, icon) and the location settings screen. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = GeoFenceTest.KnownPlaces.class)
public class GeoFenceTest {
	private final TimeClockDao dao = new TimeClockDao(TestSupport.app());
	private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(TestSupport.app());
	/**
	 * Its shadow is where moveTo injects position fixes and where providers are switched off.
	 */
	private final LocationManager locations = (LocationManager) TestSupport.app().getSystemService(Context.LOCATION_SERVICE);

	/** A geocoder that knows one address, "1 Main St", at 51.5,-0.12. */
	@Implements(Geocoder.class)
	public static class KnownPlaces {
		@Implementation
		protected List<Address> getFromLocationName(String name, int max) {
			// Any other name gives an empty list, which the screen reports as no address found.
			if (!name.equals("1 Main St"))
				return Collections.emptyList();
			Address address = new Address(Locale.US);
			address.setLatitude(51.5);
			address.setLongitude(-0.12);
			return Collections.singletonList(address);
		}
	}

	private int gpsIcon(MainActivity main) throws ReflectiveOperationException {
		return shadowOf(TestSupport.menu(main).findItem(R.id.action_gps).getIcon()).getCreatedFromResId();
	}

	private long fixTime = 1000;

	/** A new position fix, newer than the ones before it. */
	private void moveTo(String provider, double lat, double lng) {
		Location at = new Location(provider);
		at.setLatitude(lat);
		at.setLongitude(lng);
		// fixTime grows by 1000 ms on each call, so every fix is newer than the ones before it.
		at.setTime(fixTime += 1000);
		shadowOf(locations).simulateLocation(at);
	}

	/** The system's list of running services, as MainActivity reads it. */
	private void geoFenceServiceRunning(boolean running) {
		// An empty list means the service counts as not running.
		List<ActivityManager.RunningServiceInfo> list = new ArrayList<>();
		if (running) {
			ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
			info.service = new android.content.ComponentName(TestSupport.app(), GeoFenceService.class);
			list.add(info);
		}
		shadowOf((ActivityManager) TestSupport.app().getSystemService(Context.ACTIVITY_SERVICE)).setServices(list);
	}

	@Test
	public void locationScreenSearchesDrawsTheCircleAndSavesIt() {
		TestSupport.startMain();
		ActivityController<LocationSettingsActivity> screen = Robolectric.buildActivity(LocationSettingsActivity.class).setup();
		LocationSettingsActivity activity = screen.get();
		EditText address = (EditText) activity.findViewById(R.id.location_address);

		address.setText("Nowhere");
		// Pressing Enter in the field runs the same search as the button.
		address.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		assertEquals("No address found", ShadowToast.getTextOfLatestToast());
		// A failed search leaves no selected position.
		assertNull(activity.selectedLatLng);

		address.setText("1 Main St");
		activity.findViewById(R.id.location_search).performClick();
		// The bar's progress is used directly as the radius: 300 gives 300, and 450 gives 450.
		activity.radiusBar.setProgress(300);
		assertEquals(51.5, activity.circleOverlay.getCenter().latitude, 0);
		assertEquals(300, activity.circleOverlay.getRadius(), 0);
		activity.radiusBar.setProgress(450);
		assertEquals(450, activity.circleOverlay.getRadius(), 0);

		// The choice is saved while the screen closes, so the values are read only after destroy.
		screen.pause().stop().destroy();
		assertEquals("51.5,-0.12", prefs.getString("location", ""));
		assertEquals("450", prefs.getString("locationRadius", ""));
		assertEquals("51.5,-0.12", dao.getSetting("location"));
		assertEquals("450", dao.getSetting("locationRadius"));
	}

	@Test
	public void gpsItemStartsTheServiceAndStopsIt() throws Exception {
		MainActivity main = TestSupport.startMain();
		// The icon starts as off because GPSEnabled is unset.
		assertEquals(R.drawable.location_off, gpsIcon(main));

		TestSupport.tap(main, R.id.action_gps);
		assertTrue(prefs.getBoolean("GPSEnabled", false));
		assertEquals(GeoFenceService.class.getName(), shadowOf(TestSupport.app()).getNextStartedService().getComponent().getClassName());
		// The icon shows searching until the service reports geofenceRunning.
		assertEquals(R.drawable.location_searching, gpsIcon(main));

		// MainActivity reads the running-service list, so with the service listed the next tap
		// takes the stop path.
		geoFenceServiceRunning(true);
		TestSupport.tap(main, R.id.action_gps);
		assertFalse(prefs.getBoolean("GPSEnabled", true));
		assertEquals(GeoFenceService.class.getName(), shadowOf(TestSupport.app()).getNextStoppedService().getComponent().getClassName());
		assertEquals(R.drawable.location_off, gpsIcon(main));
	}

	@Test
	public void serviceClocksInInsideTheCircleAndOutOutsideIt() throws Exception {
		// The fence is centred at 51.5,-0.12 with a 200 m radius.
		prefs.edit().putString("location", "51.5,-0.12").putString("locationRadius", "200").commit();
		MainActivity main = TestSupport.startMain();
		TestSupport.tap(main, R.id.action_gps);
		// 0.0005 degrees of latitude is about 56 m, well inside the circle.
		moveTo(LocationManager.GPS_PROVIDER, 51.5005, -0.12);

		ServiceController<GeoFenceService> service = Robolectric.buildService(GeoFenceService.class).create().startCommand(0, 1);
		TestSupport.idle();
		assertTrue(prefs.getBoolean("geofenceRunning", false));
		assertTrue(dao.getOpenTimestampId() > 0);
		assertEquals(R.drawable.location_found, gpsIcon(main));

		// 0.01 degrees of latitude is about 1.1 km, outside the circle.
		moveTo(LocationManager.GPS_PROVIDER, 51.51, -0.12);
		// Two minutes of main-looper time pass, so the service's repeating check sees the new fix.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(120000));
		assertEquals(0, (int) dao.getOpenTimestampId());

		// Stopped, it checks no more and the icon goes back to searching.
		service.destroy();
		TestSupport.idle();
		assertFalse(prefs.getBoolean("geofenceRunning", true));
		assertEquals(R.drawable.location_searching, gpsIcon(main));
		moveTo(LocationManager.GPS_PROVIDER, 51.5, -0.12);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(120000));
		// Moving back inside adds no stamp once the service is destroyed.
		assertEquals(0, (int) dao.getOpenTimestampId());
		// The minute ticker's loads finish before the next test starts.
		TestSupport.idle();
	}

	@Test
	public void withLocationOffTheServiceAsksAndCancelTurnsGpsOff() throws Exception {
		MainActivity main = TestSupport.startMain();
		TestSupport.tap(main, R.id.action_gps);
		shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		// With both providers off, the service has no source of positions.
		shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);

		Robolectric.buildService(GeoFenceService.class).create().startCommand(0, 1);
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("GPS is not enabled. Do you want to go to settings menu?", shadowOf(dialog).getMessage().toString());
		// The negative button declines the settings screen, which turns GPSEnabled off and sets
		// the icon back to off.
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		TestSupport.idle();
		assertFalse(prefs.getBoolean("GPSEnabled", true));
		assertFalse(dialog.isShowing());
		assertEquals(R.drawable.location_off, gpsIcon(main));
	}

	@Test
	public void afterTheTrialTheItemOnlyShowsTheAlert() throws Exception {
		// Eight days after install is past the 7-day trial, so isProEnabled is false.
		TestSupport.installedDaysAgo(8);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		TestSupport.idle();
		TestSupport.tap(main, R.id.action_gps);
		assertEquals("The geo-fence feature is only available in the Pro version.  Please upgrade to enable.",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertFalse(prefs.getBoolean("GPSEnabled", false));
		// No service starts, and GPSEnabled stays false.
		assertNull(shadowOf(TestSupport.app()).getNextStartedService());
	}

	@Test
	public void insideOrOutsideTheCircle() {
		// With radius 1 and the point on the centre, the distance is 0.
		assertTrue(GeoFenceService.insideFence(51.5, -0.12, "51.5,-0.12", 1));
		// 0.0017 degrees is about 189 m, inside 200 m, while 0.0019 degrees is about 211 m,
		// outside it.
		assertTrue(GeoFenceService.insideFence(51.5017, -0.12, "51.5,-0.12", 200));
		assertFalse(GeoFenceService.insideFence(51.5019, -0.12, "51.5,-0.12", 200));

		// No known position: geofenceRunning goes off. No fence saved: a known position does not
		// clock in. The newest fix counts, whichever provider gave it.
		prefs.edit().putBoolean("geofenceRunning", true).commit();
		// No fix exists yet, so the first check during startCommand turns geofenceRunning off.
		GeoFenceService service = Robolectric.buildService(GeoFenceService.class).create().startCommand(0, 1).get();
		assertFalse(prefs.getBoolean("geofenceRunning", true));
		moveTo(LocationManager.GPS_PROVIDER, 51.5, -0.12);
		service.checkFence();
		// A known position turns geofenceRunning back on, but with no fence saved no stamp opens.
		assertTrue(prefs.getBoolean("geofenceRunning", false));
		assertEquals(0, (int) dao.getOpenTimestampId());
		// The fence is saved through TimeClockDao's settings, where the service reads it on its
		// next check.
		dao.saveSetting("location", "40.0,-74.0");
		dao.saveSetting("locationRadius", "200");
		// This network fix is newer than the GPS one, so it is the one checked; 0.0005 degrees is
		// about 56 m, inside the 200 m radius.
		moveTo(LocationManager.NETWORK_PROVIDER, 40.0005, -74.0);
		service.checkFence();
		assertTrue(dao.getOpenTimestampId() > 0);
	}
}
