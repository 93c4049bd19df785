package com.dorvotra.timeclock.lite;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;

import org.joda.time.DateTime;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

/** Shared steps of the tests: the app context, the main looper, and starting screens as a user does. */
final class TestSupport {
	private TestSupport() {
	}

	static TimeClockApp app() {
		return (TimeClockApp) RuntimeEnvironment.getApplication();
	}

	/** Runs what the main looper holds, giving background loaders time to post their results. */
	static void idle() {
		for (int i = 0; i < 5; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The punch and whistle sounds are short clips the media player can open. */
	static void allowSounds() {
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
	}

	/** Sets an install date (days before today), as the splash screen caches it. */
	static void installedDaysAgo(int days) {
		PreferenceManager.getDefaultSharedPreferences(app()).edit()
				.putString("installDate", TimeClockCalculator.formatDate(new DateTime().minusDays(days))).commit();
	}

	/** Waits until the activity has started another one (a splash thread does so after a delay). */
	static Intent nextStarted(Activity activity, long timeoutMillis) throws InterruptedException {
		long end = System.currentTimeMillis() + timeoutMillis;
		Intent next;
		while ((next = shadowOf(activity).getNextStartedActivity()) == null && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		return next;
	}

	/** The ActionBarSherlock menu that MainActivity inflated for the action bar. */
	static com.actionbarsherlock.view.Menu menu(MainActivity main) throws ReflectiveOperationException {
		java.lang.reflect.Field field = MainActivity.class.getDeclaredField("optionsMenu");
		field.setAccessible(true);
		return (com.actionbarsherlock.view.Menu) field.get(main);
	}

	/** Taps a menu item of MainActivity as the action bar hands it on. */
	static void tap(MainActivity main, int itemId) throws ReflectiveOperationException {
		main.onMenuItemSelected(0, menu(main).findItem(itemId));
		idle();
	}

	/** MainActivity as the launcher opens it, inside the Pro trial. */
	static MainActivity startMain() {
		return startMainController().get();
	}

	/** The same start, with the controller that can pause or stop MainActivity. */
	static ActivityController<MainActivity> startMainController() {
		installedDaysAgo(0);
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		idle();
		return main;
	}
}
