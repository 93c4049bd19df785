package com.dorvotra.timeclock.lite;

import android.app.AlertDialog;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.view.WindowManager;

/**
 * While GPSEnabled is on, checks every gpsInterval milliseconds whether the newest known position
 * lies in the saved circle, and clocks in on entering it and out on leaving it.
 */
public class GeoFenceService extends Service {
	private final IBinder binder;
	Handler handler;
	Runnable checkTask;

	/**
	 * The Handler is bound to the thread that constructs the service.
	 */
	public GeoFenceService() {
		super();
		binder = new GeoFenceBinder(this);
		handler = new Handler();
		checkTask = new GeoFenceRunnable(this);
	}

	/**
	 * The fence comes from the settings table: location "latitude,longitude", locationRadius in
	 * metres, gpsInterval in milliseconds. A fence counts as set when location holds a comma and
	 * the radius is above 0. With both providers off it asks to open the location settings.
	 * geofenceRunning tells whether a position is known. Reposts itself after gpsInterval, even
	 * after an exception.
	 */
	final void checkFence() {
		int interval = 120000;
		try {
			TimeClockDao dao = new TimeClockDao(this);
			String location = dao.getSetting("location");
			String radiusValue = dao.getSetting("locationRadius");
			String intervalValue = dao.getSetting("gpsInterval");
			int radius = radiusValue == null ? 0 : Integer.parseInt(radiusValue);
			if (intervalValue != null) {
				interval = Integer.parseInt(intervalValue);
			}

			LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
			if (!(manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
					|| manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER))) {
				showGpsSettingsDialog();
			} else {
				Location newest = null;
				for (String provider : new String[] { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER }) {
					Location known = manager.getLastKnownLocation(provider);
					if (known != null && (newest == null || known.getTime() > newest.getTime())) {
						newest = known;
					}
				}
				SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
				editor.putBoolean("geofenceRunning", newest != null);
				editor.commit();

				if (newest != null && location != null && location.contains(",") && radius > 0) {
					boolean inside = insideFence(newest.getLatitude(), newest.getLongitude(), location, radius);
					boolean open = dao.getOpenTimestampId() != 0;
					if (inside && !open) {
						TimeClockCalculator.writeLog("GeoFenceService: inside the fence, clocking in", this);
						dao.clockIn();
						TimeClockCalculator.applyRingerProfile(this, true);
					} else if (!inside && open) {
						TimeClockCalculator.writeLog("GeoFenceService: outside the fence, clocking out", this);
						dao.clockOut();
						TimeClockCalculator.applyRingerProfile(this, false);
					}
				}
			}
		} catch (Exception e) {
			TimeClockCalculator.logException(e, this);
		}
		handler.postDelayed(checkTask, interval);
	}

	/**
	 * True when the point lies within radius metres of the centre, given as "latitude,longitude".
	 * The edge counts as inside.
	 */
	static boolean insideFence(double lat, double lng, String location, int radius) {
		String[] centre = location.split(",");
		float[] distance = new float[1];
		Location.distanceBetween(lat, lng, Double.parseDouble(centre[0]), Double.parseDouble(centre[1]), distance);
		return distance[0] <= radius;
	}

	/**
	 * "Settings" is handled by LocationSettingsDialogListener and "Cancel" by
	 * DisableGpsDialogListener. A service has no window of its own, so the dialog is an overlay.
	 */
	private void showGpsSettingsDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("GPS settings");
		builder.setMessage("GPS is not enabled. Do you want to go to settings menu?");
		builder.setPositiveButton("Settings", new LocationSettingsDialogListener(this));
		builder.setNegativeButton("Cancel", new DisableGpsDialogListener(this));
		AlertDialog dialog = builder.create();
		dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
		dialog.show();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	/**
	 * Runs the first check at once; that check schedules the next.
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		checkTask.run();
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		handler.removeCallbacks(checkTask);
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
		editor.putBoolean("geofenceRunning", false);
		editor.commit();
		TimeClockCalculator.writeLog("GeoFenceService destroyed", this);
	}
}
