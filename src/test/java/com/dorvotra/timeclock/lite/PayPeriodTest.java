/*
 * Checks the Current Pay Period and All Pay Periods tabs of MainActivity and TimeClockDao's slot
 * walk, which splits time into periods of a given length counted from an anchor date. Both default
 * time zones are set to Berlin before each test and restored after. Stamps stored with an offset
 * must still fall on the right local day. The helpers compute the current period start, store
 * finished stamps, and read a list row as its date and detail text joined by a space.
 */
package com.dorvotra.timeclock.lite;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.Days;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.TimeZone;

/** Jobs 6 and 7 and the slot walk under them, in a zone east of UTC, as stamps are stored with their offset. */
@RunWith(RobolectricTestRunner.class)
public class PayPeriodTest {
	/**
	 * Captured at construction, before setZone runs, so restoreZone can put back the zone the run
	 * started with.
	 */
	private final TimeZone zone = TimeZone.getDefault();
	private final DateTimeZone jodaZone = DateTimeZone.getDefault();
	/** The default pay period anchor (datePayPeriod 2013.05.05); a period is 2 weeks by default. */
	private DateTime anchor;

	@Before
	public void setZone() {
		TimeZone.setDefault(TimeZone.getTimeZone("Europe/Berlin"));
		DateTimeZone.setDefault(DateTimeZone.forID("Europe/Berlin"));
		anchor = new DateTime(2013, 5, 5, 0, 0);
	}

	@After
	public void restoreZone() {
		TimeZone.setDefault(zone);
		DateTimeZone.setDefault(jodaZone);
	}

	/** The first day of the two-week period holding today, counted from the anchor. */
	private DateTime currentStart() {
		DateTime today = new DateTime().withTimeAtStartOfDay();
		// Days since the anchor modulo 14 give how far into its period today lies; 20 days after
		// the anchor gives 6, so the period began 6 days ago.
		return today.minusDays(Days.daysBetween(anchor, today).getDays() % 14);
	}

	/** Stores a finished stamp on the day, from one hour to another. */
	private static void stamp(DateTime day, int from, int to) {
		// withHourOfDay keeps the day's zone offset in the stored text, which the day lists must
		// read back to the same local hours.
		new TimeClockDao(TestSupport.app()).insertCompletedTimestamp(day.withHourOfDay(from).toString(),
				day.withHourOfDay(to).toString(), 0);
	}

	@Test
	public void currentPeriodListsItsDaysWhichOpenTheirStampsAndTheEditor() {
		DateTime start = currentStart();
		DateTime last = start.plusDays(13);
		// The day before start belongs to the previous period and must be neither listed nor
		// counted.
		stamp(start.minusDays(1), 8, 9);
		stamp(start, 8, 16);
		stamp(last, 8, 10);
		stamp(last, 14, 15);
		MainActivity main = TestSupport.startMain();

		ListView days = (ListView) main.findViewById(R.id.lvPayPeriod);
		assertEquals(TimeClockCalculator.formatDate(start) + " - " + TimeClockCalculator.formatDate(last),
				text(main.findViewById(R.id.tvPeriodDates)));
		// 8 hours on the first day plus 2 and 1 on the last day give 11.0h.
		assertEquals("11.0h", text(main.findViewById(R.id.tvPeriodSummary)));
		assertEquals(Arrays.asList(TimeClockCalculator.formatWeekday(start) + ", " + TimeClockCalculator.formatDate(start) + " 8.0h",
				TimeClockCalculator.formatWeekday(last) + ", " + TimeClockCalculator.formatDate(last) + " 3.0h"),
				Arrays.asList(row(days, 0), row(days, 1)));
		assertEquals(2, days.getAdapter().getCount());

		// Position 1 is the last day, since the rows run oldest first.
		days.performItemClick(days.getAdapter().getView(1, null, days), 1, 1);
		Intent dayIntent = shadowOf(main).getNextStartedActivity();
		DayActivity day = Robolectric.buildActivity(DayActivity.class, dayIntent).setup().get();
		TestSupport.idle();
		ListView stamps = (ListView) day.findViewById(R.id.lvDay);
		assertEquals(2, stamps.getAdapter().getCount());
		// A day's stamps are listed by start time, so the 14:00 stamp is second.
		assertEquals("02:00 PM", text(stamps.getAdapter().getView(1, null, stamps).findViewById(R.id.tvStartTime)));

		stamps.performItemClick(stamps.getAdapter().getView(1, null, stamps), 1, stamps.getAdapter().getItemId(1));
		Intent editor = shadowOf(day).getNextStartedActivity();
		assertEquals(TimeStampEditActivity.class.getName(), editor.getComponent().getClassName());
		// The editor receives the stamp's start as the same ISO text that was stored.
		assertEquals(last.withHourOfDay(14).toString(), editor.getStringExtra("StartTime"));
	}

	@Test
	public void allPayPeriodsListsPeriodsWithStampsNewestFirst() {
		DateTime start = currentStart();
		stamp(start, 8, 16);
		stamp(start.minusDays(30), 8, 13);
		MainActivity main = TestSupport.startMain();

		ListView periods = (ListView) main.findViewById(R.id.lvPayPeriods);
		// Periods start 14, 28 and 42 days before start, so a stamp 30 days back falls in the one
		// from 42 to 29 days before.
		DateTime earlier = start.minusDays(42);
		// The empty period between the two is left out, so there are just two rows.
		assertEquals(2, periods.getAdapter().getCount());
		assertEquals(TimeClockCalculator.formatDate(start) + " - " + TimeClockCalculator.formatDate(start.plusDays(13)) + " 8.0h",
				row(periods, 0));
		assertEquals(TimeClockCalculator.formatDate(earlier) + " - " + TimeClockCalculator.formatDate(earlier.plusDays(13)) + " 5.0h",
				row(periods, 1));
	}

	@Test
	public void slotWalkFindsThePeriodHoldingADate() {
		TimeClockDao dao = new TimeClockDao(TestSupport.app());
		// 23:00 the day before the anchor falls in the slot starting 14 days earlier, while 09:00
		// on day 13 is still in the anchor's own slot.
		assertEquals(Arrays.asList(anchor.minusDays(14)), dao.getSlotsUntil(anchor, 14, anchor.minusDays(1).withHourOfDay(23)));
		assertEquals(Arrays.asList(anchor), dao.getSlotsUntil(anchor, 14, anchor.plusDays(13).withHourOfDay(9)));
		// 14 × 30 + 5 = 425 days is 30 full periods plus 5 days, so the slot begins 420 days after
		// the anchor.
		assertEquals(Arrays.asList(anchor.plusDays(14 * 30)), dao.getSlotsUntil(anchor, 14, anchor.plusDays(14 * 30 + 5)));
		// With no stamps stored, getSlots has nothing to list.
		assertEquals(Arrays.asList(), dao.getSlots(anchor, 14));

		stamp(anchor.minusDays(1), 8, 9);
		stamp(anchor.plusDays(3), 8, 9);
		stamp(anchor.plusDays(45), 8, 9);
		// Stamps on days −1, 3 and 45 fall in slots starting at −14, 0 and 42, listed newest
		// first.
		assertEquals(Arrays.asList(anchor.plusDays(42), anchor, anchor.minusDays(14)), dao.getSlots(anchor, 14));
	}

	private static String text(Object view) {
		return ((TextView) view).getText().toString();
	}

	/** A row as the list shows it: its date line, then its hours or summary. */
	private static String row(ListView list, int position) {
		android.view.View item = list.getAdapter().getView(position, null, list);
		return text(item.findViewById(R.id.tvRowDate)) + " " + text(item.findViewById(R.id.tvRowDetail));
	}
}
