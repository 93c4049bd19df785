/*
 * Drives the launch path under Robolectric. SplashActivity finds an install date, caches it in the
 * default shared preferences and starts the next activity. MainActivity then shows the Lite or Pro
 * trial title and menu. TestSupport polls the main looper until an activity has started another,
 * and taps action bar items through MainActivity's own menu handler. The last test checks that a
 * DialogHolderFragment given its dialog before show is still in the fragment manager after the
 * activity is recreated.
 */
package com.dorvotra.timeclock.lite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.parse.ParseObject;

import org.joda.time.DateTime;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Jobs 1, 15 and 16: the cached install date, the end of the trial, Help, About, Upgrade and Rate. */
@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

	@Test
	public void aCachedInstallDateTakesTheShortDelay() throws Exception {
		// With the install date already in preferences, the splash screen has a date at hand, so
		// the next activity must start well inside the 1500 ms poll window.
		TestSupport.installedDaysAgo(3);
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		long started = System.currentTimeMillis();
		assertNotNull(TestSupport.nextStarted(splash, 1500));
		// Timed around nextStarted, so a start that only came at the timeout would fail here.
		assertTrue(System.currentTimeMillis() - started < 1500);
		assertTrue(splash.isFinishing());
	}

	@Test
	public void aDeviceInstalledEightDaysAgoGetsTheLiteAppAndItsUpgradePage() throws Exception {
		// Eight days back puts the device past the trial, as the plain Lite title below shows.
		String installDate = TimeClockCalculator.formatDate(new DateTime().minusDays(8));
		// The record's deviceID matches the id the secure setting now returns, so the splash
		// lookup can match this device; no date is cached beforehand.
		Settings.Secure.putString(TestSupport.app().getContentResolver(), Settings.Secure.ANDROID_ID, "installed-8-days-ago");
		ParseObject record = new ParseObject("timeClockObject");
		record.put("deviceID", "installed-8-days-ago");
		record.put("installDate", installDate);
		// Saved in the background; the splash screen has up to the 5000 ms wait below to read it.
		record.saveInBackground();

		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		Intent next = TestSupport.nextStarted(splash, 5000);
		// The looked-up date is cached, which is what gives a later launch the short path of the
		// first test.
		assertEquals(installDate, PreferenceManager.getDefaultSharedPreferences(splash).getString("installDate", ""));

		MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		TestSupport.idle();
		assertEquals("TimeClock Lite", main.getTitle().toString());
		TestSupport.tap(main, R.id.action_upgrade);
		// getNextStartedActivity consumes the intent, so the Rate tap's intent is read fresh
		// below.
		Intent store = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("https://play.google.com/store/apps/details?id=com.example.timeclock.lite", store.getDataString());

		TestSupport.tap(main, R.id.action_rate);
		// Rate opens the same store page as Upgrade.
		assertEquals(store.getDataString(), shadowOf(main).getNextStartedActivity().getDataString());
	}

	@Test
	public void proMenuHasNoUpgradeAndHelpAndAboutShowTheVersion() throws Exception {
		// startMain caches today as the install date, so the app runs inside the Pro trial, whose
		// menu has no Upgrade item.
		MainActivity main = TestSupport.startMain();
		assertNull(TestSupport.menu(main).findItem(R.id.action_upgrade));

		TestSupport.tap(main, R.id.action_help);
		// Help and About are both shown under the tag "dialog"; Help is dismissed and the looper
		// idled so the About lookup cannot find the old fragment.
		DialogFragment help = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("dialog");
		assertEquals("v1.0", ((TextView) help.getView().findViewById(R.id.version)).getText().toString());
		help.dismiss();
		TestSupport.idle();

		TestSupport.tap(main, R.id.action_about);
		DialogFragment about = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("dialog");
		assertEquals("v1.0", ((TextView) about.getView().findViewById(R.id.version)).getText().toString());
		assertEquals("TimeClock Lite", ((TextView) about.getView().findViewById(R.id.tvTitle)).getText().toString());
	}

	@Test
	public void aHeldDialogFragmentSurvivesRecreation() {
		// A bare FragmentActivity keeps the test to the fragment itself, apart from MainActivity's
		// state.
		ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
		DialogHolderFragment holder = new DialogHolderFragment();
		holder.setDialog(new AlertDialog.Builder(controller.get()).setMessage("Held").create());
		holder.show(controller.get().getSupportFragmentManager(), "held");
		TestSupport.idle();
		// recreate saves state, destroys and rebuilds the activity; the fragment must come back
		// under its tag.
		controller.recreate();
		TestSupport.idle();
		assertNotNull(controller.get().getSupportFragmentManager().findFragmentByTag("held"));
	}
}
