/*
 * Robolectric tests of the stamp editor. The Add menu item stores a new stamp and starts
 * TimeStampEditActivity with its id. In the editor, the two-row list opens a DateTimePicker dialog
 * whose Set, Reset and Cancel buttons store a new time, reset only the picker, or leave everything
 * unchanged, and the OT box and the Delete menu change or remove the row. Assertions reread the
 * row by id through a new TimeClockDao, so they check the database rather than the screen.
 */
package com.dorvotra.timeclock.lite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import org.joda.time.DateTime;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** Jobs 4 and 5: Add opens the editor on a new stamp; the editor's picker, OT box and Delete store their changes. */
@RunWith(RobolectricTestRunner.class)
public class EditStampTest {
	/**
	 * 9:00 today with seconds and millis zeroed, so millisecond comparisons with the picker are
	 * exact; end is 17:00 on the same day.
	 */
	private final DateTime start = new DateTime().withTime(9, 0, 0, 0);
	private final DateTime end = start.withHourOfDay(17);

	@Test
	public void addOpensTheEditorOnANewStamp() throws Exception {
		MainActivity main = TestSupport.startMain();
		TestSupport.tap(main, R.id.action_add);
		Intent editor = shadowOf(main).getNextStartedActivity();
		assertEquals(TimeStampEditActivity.class.getName(), editor.getComponent().getClassName());
		// Add stores a stamp whose start equals its end, which is why the editor shows 0.0h.
		TimeStampRecord stamp = new TimeClockDao(main).getTimestamp(editor.getIntExtra("TimeStampID", 0));
		assertEquals(stamp.startTime, stamp.endTime);
		TimeStampEditActivity edit = Robolectric.buildActivity(TimeStampEditActivity.class, editor).setup().get();
		// One row holds the start time and the other the end time.
		assertEquals(2, edit.timeStampList.getAdapter().getCount());
		assertEquals("0.0h", edit.durationText.getText().toString());
	}

	@Test
	public void pickerSetsResetsAndCancels() {
		TimeStampEditActivity edit = openEditor();
		DateTimePicker picker = tapRow(edit, 1);
		// Row 1 is the end time, and the picker opens on the stored value.
		assertEquals(end.getMillis(), picker.getDateTimeMillis());
		picker.updateTime(18, 0);
		click(ShadowDialog.getLatestDialog(), R.id.SetDateTime);
		DateTime later = end.withHourOfDay(18);
		assertEquals(later.toString(), stored(edit).endTime);

		picker = tapRow(edit, 0);
		assertEquals(start.getMillis(), picker.getDateTimeMillis());
		picker.updateTime(7, 30);
		click(ShadowDialog.getLatestDialog(), R.id.SetDateTime);
		// Setting the start leaves the earlier change to the end in place.
		assertEquals(start.withTime(7, 30, 0, 0).toString(), stored(edit).startTime);
		assertEquals(later.toString(), stored(edit).endTime);
		// The row shows the stamp's date followed by a 12-hour time with AM or PM.
		assertEquals(TimeClockCalculator.formatDate(start) + " 07:30 AM", rowText(edit, 0));
		// 07:30 to 18:00 is 10.5 hours.
		assertEquals("10.5h", edit.durationText.getText().toString());

		picker = tapRow(edit, 1);
		picker.updateTime(1, 0);
		// Reset moves the picker to the current time but stores nothing; the 61-second tolerance
		// allows for the clock moving during the test and for the picker dropping seconds.
		click(ShadowDialog.getLatestDialog(), R.id.ResetDateTime);
		assertTrue(Math.abs(picker.getDateTimeMillis() - System.currentTimeMillis()) < 61000);
		Dialog dialog = ShadowDialog.getLatestDialog();
		click(dialog, R.id.CancelDialog);
		assertFalse(dialog.isShowing());
		// Cancel closes the dialog, and the stored end stays at 18:00.
		assertEquals(later.toString(), stored(edit).endTime);
	}

	@Test
	public void untickingCountsOutOfOvertimeAndDeleteRemovesTheStamp() {
		TimeStampEditActivity edit = openEditor();
		CheckBox box = (CheckBox) edit.findViewById(R.id.cbCountTowardsOT);
		// The box is ticked because the stamp was stored with countOT 0.
		assertTrue(box.isChecked());
		box.performClick();
		// Unticking the box stores 1 at once, with no save step.
		assertEquals(1, stored(edit).countOT);

		shadowOf(edit).clickMenuItem(R.id.menudelete);
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		TestSupport.idle();
		// Once the row is deleted, getTimestamp returns null for its id.
		assertNull(stored(edit));
		assertTrue(edit.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
	}

	/** A stamp from 9:00 to 17:00 today counting towards overtime, open in the editor. */
	private TimeStampEditActivity openEditor() {
		TimeClockDao dao = new TimeClockDao(TestSupport.app());
		dao.insertCompletedTimestamp(start.toString(), end.toString(), 0);
		// Only one stamp exists today, so the first entry of the list is the one just inserted.
		TimeStampRecord stamp = (TimeStampRecord) dao.getTimestampsForDate(start).get(0);
		Intent intent = new Intent(TestSupport.app(), TimeStampEditActivity.class).putExtra("TimeStampID", stamp.id)
				.putExtra("StartTime", stamp.startTime).putExtra("EndTime", stamp.endTime);
		return Robolectric.buildActivity(TimeStampEditActivity.class, intent).setup().get();
	}

	private static DateTimePicker tapRow(TimeStampEditActivity edit, int position) {
		ListView list = edit.timeStampList;
		// Builds a fresh row view and passes it to the click, as the list would for a tap on that
		// row.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		return (DateTimePicker) ShadowDialog.getLatestDialog().findViewById(R.id.DateTimePicker);
	}

	private static void click(Dialog dialog, int buttonId) {
		dialog.findViewById(buttonId).performClick();
		TestSupport.idle();
	}

	/** The row's text, drawn into the other row's view as a list does when it reuses rows. */
	private static String rowText(TimeStampEditActivity edit, int position) {
		ListView list = edit.timeStampList;
		// 1 - position picks the other of the two rows; its view is handed back as convertView, so
		// the adapter must overwrite the text rather than depend on a new view.
		View reused = list.getAdapter().getView(1 - position, null, list);
		return ((TextView) list.getAdapter().getView(position, reused, list).findViewById(R.id.tvDateTime)).getText().toString();
	}

	private static TimeStampRecord stored(TimeStampEditActivity edit) {
		// timeStampId is the editor's field for the stamp it is editing.
		return new TimeClockDao(edit).getTimestamp(edit.timeStampId);
	}
}
