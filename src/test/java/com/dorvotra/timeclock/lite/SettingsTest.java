/*
 * Drives PrefsActivity as a user would: it is opened from MainActivity's menu, rows of its
 * preference list are tapped, and OK is pressed in the dialog that opens. The tests check the
 * defaults, the entries shown for list values, and the effect of daily regular hours and the pay
 * period start on MainActivity. They also check that a picked date survives a parcelled state
 * restore, the ringer mode on clock-in and the debug log line. The helpers find a row by key or
 * title, press the latest dialog's positive button and search that dialog's views for its
 * DatePicker.
 */
package com.dorvotra.timeclock.lite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcel;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.joda.time.DateTime;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

/** Jobs 8 and 17 and the ringer profile: the settings screen, its effects, and the debug log. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
	/**
	 * The default preferences file is the one both the app and these assertions read.
	 */
	private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(TestSupport.app());

	@Test
	public void settingsOpenFromTheMenuWithEverySetting() throws Exception {
		PrefsActivity settings = open(TestSupport.startMain());
		// Pairs of key and expected default; the key doubles as the assertion message, so a
		// failure names it.
		String[] defaults = { "hoursRounded", "1", "dailyRegularHours", "8", "dailyDoubletimeHours", "12",
				"weeklyRegularHours", "40", "hourlyRate", "0", "payPeriod", "2", "datePayPeriod", "2013.05.05",
				"ringerProfileClockin", "0", "ringerProfileClockout", "0", "gpsInterval", "120000" };
		for (int i = 0; i < defaults.length; i += 2)
			assertEquals(defaults[i], defaults[i + 1], prefs.getString(defaults[i], null));
		for (String key : new String[] { "calculateOT", "showPay", "sendNotification", "soundNotification",
				"ringerProfileEnabled", "debugEnabled" })
			assertEquals(key, Boolean.FALSE, prefs.getAll().get(key));
		// Triples of key, stored value and the entry the list shows for that value.
		String[] lists = { "hoursRounded", "4", "Whole hour", "payPeriod", "1", "Weekly", "ringerProfileClockout", "2", "Silent" };
		for (int i = 0; i < lists.length; i += 3) {
			ListPreference list = (ListPreference) settings.findPreference(lists[i]);
			assertEquals(lists[i + 2], list.getEntries()[list.findIndexOfValue(lists[i + 1])]);
		}
		// Matched by title; this row starts LocationSettingsActivity instead of opening a dialog.
		click(settings, "Work location");
		assertEquals(LocationSettingsActivity.class.getName(),
				shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void dailyRegularHoursOfSevenMovesTodayAndShowsOvertime() throws Exception {
		prefs.edit().putBoolean("calculateOT", true).commit();
		// Starting at 01:00 keeps all 450 minutes (7.5 hours) on today.
		DateTime start = new DateTime().withTimeAtStartOfDay().plusHours(1);
		new TimeClockDao(TestSupport.app()).insertCompletedTimestamp(start.toString(), start.plusMinutes(450).toString(), 0);
		MainActivity main = TestSupport.startMain();
		ProgressBar progress = (ProgressBar) main.findViewById(R.id.pbToday);
		// 7.5 of 8 regular hours is 93.75%, shown as 93.
		assertEquals(93, progress.getProgress());
		PrefsActivity settings = open(main);
		click(settings, "dailyRegularHours");
		((EditTextPreference) settings.findPreference("dailyRegularHours")).getEditText().setText("7");
		pressOk();
		// The new value reaches the DAO's getSetting, not just the preference screen.
		assertEquals("7", new TimeClockDao(main).getSetting("dailyRegularHours"));
		// With 7 regular hours the bar is full, and the half hour beyond shows as overtime.
		assertEquals(100, progress.getProgress());
		assertEquals("R: 7.0h  OT: 0.5h", ((TextView) main.findViewById(R.id.tvToday)).getText().toString());
	}

	@Test
	public void pickedPayPeriodStartMovesTheCurrentPayPeriod() throws Exception {
		MainActivity main = TestSupport.startMain();
		TextView dates = (TextView) main.findViewById(R.id.tvPeriodDates);
		DateTime picked = new DateTime().withTimeAtStartOfDay().minusDays(3);
		// If the current period already starts on the picked day, the label would not change, so a
		// day earlier is taken.
		if (dates.getText().toString().startsWith(TimeClockCalculator.formatDate(picked)))
			picked = picked.minusDays(1);
		PrefsActivity settings = open(main);
		click(settings, "datePayPeriod");
		// DatePicker months count from 0, Joda months from 1.
		picker().updateDate(picked.getYear(), picked.getMonthOfYear() - 1, picked.getDayOfMonth());
		pressOk();
		assertEquals(TimeClockCalculator.formatDate(picked) + " - " + TimeClockCalculator.formatDate(picked.plusDays(13)),
				dates.getText().toString());
	}

	/** The picked date outlives the activity (state parcelled as the system does) and is stored as parseDate reads it. */
	@Test
	public void pickedDateSurvivesRecreationAndReadsBack() throws Exception {
		ActivityController<PrefsActivity> first = Robolectric.buildActivity(PrefsActivity.class).setup();
		TestSupport.idle();
		click(first.get(), "datePayPeriod");
		picker().updateDate(2024, 2, 9);
		Bundle state = new Bundle();
		// State is saved before the pause, stop and destroy that follow, as when the activity is
		// torn down and later rebuilt.
		first.saveInstanceState(state).pause().stop().destroy();
		Parcel parcel = Parcel.obtain();
		state.writeToParcel(parcel, 0);
		parcel.setDataPosition(0);
		// Writing to a Parcel and reading it back checks that the saved state holds only values
		// that survive parcelling.
		Bundle restored = Bundle.CREATOR.createFromParcel(parcel);
		// The restored bundle needs a class loader to unmarshal any app classes it holds.
		restored.setClassLoader(getClass().getClassLoader());
		Robolectric.buildActivity(PrefsActivity.class).setup(restored);
		TestSupport.idle();
		// Month 2 is March, as the picker counts from 0; the three fields are folded into one
		// number, 20240209, so a failure shows the whole date.
		assertEquals(2024 * 10000 + 2 * 100 + 9, picker().getYear() * 10000 + picker().getMonth() * 100 + picker().getDayOfMonth());
		pressOk();
		// The stored text counts months from 1, unlike the picker.
		assertEquals("2024.03.09", prefs.getString("datePayPeriod", null));
		assertEquals(new DateTime(2024, 3, 9, 0, 0), TimeClockCalculator.parseDate(prefs.getString("datePayPeriod", null)));
	}

	@Test
	public void ringerProfileSilencesOnClockIn() throws Exception {
		TestSupport.allowSounds();
		prefs.edit().putBoolean("ringerProfileEnabled", true).putString("ringerProfileClockin", "2").commit();
		clockIn(TestSupport.startMain());
		AudioManager audio = (AudioManager) TestSupport.app().getSystemService(Context.AUDIO_SERVICE);
		assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());
	}

	@Test
	public void debugLogGetsTheClockIn() throws Exception {
		TestSupport.allowSounds();
		prefs.edit().putBoolean("debugEnabled", true).commit();
		clockIn(TestSupport.startMain());
		File log = new File(Environment.getExternalStorageDirectory(), "TimeClock/timeclock.log");
		assertTrue(Files.readAllLines(log.toPath()).stream().anyMatch(l -> l.contains(": clocked in at ")));
	}

	private static void clockIn(MainActivity main) throws Exception {
		// Clocking in asks for confirmation, hence pressOk.
		TestSupport.tap(main, R.id.action_clockin);
		pressOk();
		// An open stamp id above zero shows the clock-in was stored.
		assertTrue(new TimeClockDao(main).getOpenTimestampId() > 0);
	}

	/** Starts the settings screen that the menu item asked for (request code 1). */
	private static PrefsActivity open(MainActivity main) throws Exception {
		TestSupport.tap(main, R.id.action_settings);
		ShadowActivity.IntentForResult next = shadowOf(main).getNextStartedActivityForResult();
		// Request code 1 is the one the menu item asks for.
		assertEquals(1, next.requestCode);
		PrefsActivity settings = Robolectric.buildActivity(PrefsActivity.class, next.intent).setup().get();
		TestSupport.idle();
		return settings;
	}

	/** Taps the row of the settings list whose preference has this key or title. */
	private static void click(PrefsActivity settings, String keyOrTitle) {
		ListView list = settings.getListView();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Preference p = (Preference) list.getAdapter().getItem(i);
			if (keyOrTitle.equals(p.getKey()) || keyOrTitle.equals(String.valueOf(p.getTitle()))) {
				// A null view suffices, as the preference screen acts on the position and id.
				list.performItemClick(null, i, list.getAdapter().getItemId(i));
				TestSupport.idle();
				return;
			}
		}
		// Failing here names the missing setting, instead of letting a later assertion fail with
		// less to go on.
		throw new AssertionError("no setting " + keyOrTitle);
	}

	private static void pressOk() {
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		TestSupport.idle();
	}

	private static DatePicker picker() {
		return find(ShadowDialog.getLatestDialog().getWindow().getDecorView());
	}

	/**
	 * Depth-first walk of the view tree; returns the first DatePicker found, or null if there is
	 * none.
	 */
	private static DatePicker find(View view) {
		if (view instanceof DatePicker)
			return (DatePicker) view;
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			DatePicker found = find(((ViewGroup) view).getChildAt(i));
			if (found != null)
				return found;
		}
		return null;
	}
}
