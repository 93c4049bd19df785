/*
 * Robolectric tests that drive MainActivity's clock item through its confirmation dialog and check
 * the Today tab's total, pay and progress bar against stamps stored with TimeClockDao. Direct
 * calls also pin down TimeClockCalculator's rounding modes, overtime split and pay. Tests that
 * read the screen seed the database and preferences first and start the activity afterwards, so
 * its first load already sees that data.
 */
package com.dorvotra.timeclock.lite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.joda.time.DateTime;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Locale;

/** Jobs 2 and 3: clocking in and out from the menu, and the Today tab's totals. */
@RunWith(RobolectricTestRunner.class)
public class ClockTodayTest {
	private final TimeClockDao dao = new TimeClockDao(TestSupport.app());
	private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(TestSupport.app());

	/**
	 * The same menu item clocks in or out depending on state, and each action waits for the
	 * positive button of its dialog; idling afterwards lets the write and the reload settle before
	 * the caller checks anything.
	 */
	private void confirmClock(MainActivity main) throws ReflectiveOperationException {
		TestSupport.tap(main, R.id.action_clockin);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		TestSupport.idle();
	}

	@Test
	public void clockInThenOutFromTheMenu() throws Exception {
		TestSupport.allowSounds();
		MainActivity main = TestSupport.startMain();

		confirmClock(main);
		// When no stamp is open, getOpenTimestampId gives 0, as the later check shows, so a
		// positive id means clocking in created a stamp.
		int open = dao.getOpenTimestampId();
		assertTrue(open > 0);
		assertEquals("", dao.getTimestamp(open).endTime);
		assertEquals("Clock Out", TestSupport.menu(main).findItem(R.id.action_clockin).getTitle().toString());
		assertEquals(1, ((ListView) main.findViewById(R.id.lvToday)).getAdapter().getCount());

		confirmClock(main);
		assertEquals(0, (int) dao.getOpenTimestampId());
		assertFalse(dao.getTimestamp(open).endTime.isEmpty());
		assertEquals("Clock In", TestSupport.menu(main).findItem(R.id.action_clockin).getTitle().toString());
	}

	@Test
	public void todayShowsTheOvertimeSplitPayAndProgress() {
		prefs.edit().putBoolean("calculateOT", true).putBoolean("showPay", true).putString("hourlyRate", "10").commit();
		// Starting at 00:30 keeps the whole 13-hour stamp inside today, ending at 13:30.
		DateTime start = new DateTime().withTimeAtStartOfDay().plusMinutes(30);
		dao.insertCompletedTimestamp(start.toString(), start.plusHours(13).toString(), 0);

		MainActivity main = TestSupport.startMain();
		// The 13 hours split into 8 regular, 4 overtime up to hour 12, and 1 hour of double time
		// beyond it.
		assertEquals("R: 8.0h  OT: 4.0h  DT: 1.0h", ((TextView) main.findViewById(R.id.tvToday)).getText().toString());
		// At a rate of 10 the pay is 8 × 10 + 4 × 15 + 1 × 20 = 160.
		assertEquals("$160.00", ((TextView) main.findViewById(R.id.tvTodayPay)).getText().toString());
		// 13 worked hours against 8 regular hours exceeds the bar, which stops at 100.
		assertEquals(100, ((ProgressBar) main.findViewById(R.id.pbToday)).getProgress());
	}

	@Test
	public void anOpenStampCountsUntilNowAndNamesWhenRegularHoursEnd() {
		DateTime start = new DateTime().minusHours(2);
		dao.insertCompletedTimestamp(start.toString(), "", 0);

		MainActivity main = TestSupport.startMain();
		String total = ((TextView) main.findViewById(R.id.tvToday)).getText().toString();
		// After the 2.0 hours worked so far, the text names the moment the 8 regular hours are
		// reached; only the fixed prefix is checked because that moment moves with the clock.
		assertTrue(total, total.startsWith("2.0h (8h @ "));
		// 2 of 8 regular hours is 25 percent.
		assertEquals(25, ((ProgressBar) main.findViewById(R.id.pbToday)).getProgress());
	}

	@Test
	public void roundingOvertimeAndPayRules() {
		// Each mode is pinned by example: mode 1 keeps two decimals, mode 4 rounds to a whole hour
		// with .50 going up, and modes 2 and 3 take 7.40 to 7.5 and 7.20 to 7.0.
		assertEquals(1.46, TimeClockCalculator.roundHours(1.456, 1), 0);
		assertEquals(7.5, TimeClockCalculator.roundHours(7.40, 2), 0);
		assertEquals(7.0, TimeClockCalculator.roundHours(7.20, 3), 0);
		assertEquals(7.0, TimeClockCalculator.roundHours(7.49, 4), 0);
		assertEquals(8.0, TimeClockCalculator.roundHours(7.50, 4), 0);
		Locale locale = Locale.getDefault();
		// German number formatting uses a decimal comma, so repeating the first case under that
		// locale shows that rounding does not depend on it; the finally block puts the default
		// locale back for later tests.
		Locale.setDefault(Locale.GERMANY);
		try {
			assertEquals(1.46, TimeClockCalculator.roundHours(1.456, 1), 0);
		} finally {
			Locale.setDefault(locale);
		}

		TimeClockApp app = TestSupport.app();
		// Before calculateOT is set, the total prints as a plain number of hours.
		assertEquals("10.0h", TimeClockCalculator.formatHours(app, 10));
		prefs.edit().putBoolean("calculateOT", true).putString("hourlyRate", "10").commit();
		assertEquals("R: 7.0h", TimeClockCalculator.formatHours(app, 7));
		assertEquals("R: 8.0h  OT: 2.0h", TimeClockCalculator.formatHours(app, 10));
		// 8 regular hours at 10 plus 2 overtime hours at 15 make 110.
		assertEquals(110f, TimeClockCalculator.calculatePay(app, 10), 0);
		prefs.edit().putString("dailyRegularHours", "6").commit();
		// The lower regular limit takes effect on the very next call, so 7 hours become 6 regular
		// and 1 overtime.
		assertEquals("R: 6.0h  OT: 1.0h", TimeClockCalculator.formatHours(app, 7));
	}

	@Test
	public void onlyStampsCountingTowardsOvertimeAreRegularHours() {
		DateTime start = new DateTime().withTimeAtStartOfDay().plusHours(1);
		dao.insertCompletedTimestamp(start.toString(), start.plusHours(3).toString(), 0);
		dao.insertCompletedTimestamp(start.plusHours(4).toString(), start.plusHours(5).toString(), 1);
		// The total includes both stamps (3 + 1 hours), but the regular figure counts only the
		// stamp with countOT 0.
		assertEquals(4.0, dao.getTotalHours(start), 0.001);
		assertEquals(3.0, dao.getRegularHours(start), 0.001);
		// Both stamps are closed, so clocking out is expected to report false.
		assertFalse(dao.clockOut());
	}
}
