/*
 * Robolectric tests for getting stamps out of the database and back in. The Export screen writes a
 * CSV for a picked date range and offers it through a send chooser; the Backup item's folder
 * picker writes timeclock.bak into a chosen or newly made folder; Restore reads a picked file back
 * or refuses it. Each test stores the same three stamps through startWithStamps, and the default
 * Joda zone is switched to UTC before each test and restored after it, so day boundaries fall
 * where the stamps were made.
 */
package com.dorvotra.timeclock.lite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** Jobs 9 to 11: export a date range to CSV, back up to a picked folder, restore a backup file. */
@RunWith(RobolectricTestRunner.class)
public class ExportBackupTest {
	/** The export's query takes each stamp's day in UTC, so the stamps are made in UTC. */
	private static final DateTimeZone ZONE = DateTimeZone.UTC;
	/**
	 * Midnight UTC three days ago; DAY1 and DAY2 are fixed once, when the class loads.
	 */
	private static final DateTime DAY1 = new DateTime(ZONE).withTimeAtStartOfDay().minusDays(3);
	private static final DateTime DAY2 = DAY1.plusDays(1);
	private DateTimeZone savedZone;

	@Before
	public void useZone() {
		// The previous default is saved so restoreZone can hand it back to later tests.
		savedZone = DateTimeZone.getDefault();
		DateTimeZone.setDefault(ZONE);
	}

	@After
	public void restoreZone() {
		DateTimeZone.setDefault(savedZone);
	}

	/** Stamps on three days (the second one still open, in the evening), then the main screen. */
	private static MainActivity startWithStamps() {
		TimeClockDao dao = new TimeClockDao(TestSupport.app());
		// Day 1 runs 12:00 to 16:30 with countOT 1, day 2 is open from 20:00 with countOT 1, and
		// day 3 runs 12:00 to 14:00 with countOT 0.
		dao.insertCompletedTimestamp(DAY1.plusHours(12).toString(), DAY1.plusHours(16).plusMinutes(30).toString(), 1);
		dao.insertCompletedTimestamp(DAY2.plusHours(20).toString(), "", 1);
		dao.insertCompletedTimestamp(DAY2.plusDays(1).plusHours(12).toString(), DAY2.plusDays(1).plusHours(14).toString(), 0);
		return TestSupport.startMain();
	}

	private static void pickDate(ExportActivity export, int viewId, DateTime day) {
		export.findViewById(viewId).performClick();
		DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePickerDialog counts months from 0 while Joda counts from 1, hence the minus one.
		dialog.updateDate(day.getYear(), day.getMonthOfYear() - 1, day.getDayOfMonth());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		TestSupport.idle();
	}

	private static List<String> stamps() {
		List<String> out = new ArrayList<>();
		for (Object o : new TimeClockDao(TestSupport.app()).getAllTimestamps()) {
			TimeStampRecord r = (TimeStampRecord) o;
			// Each stamp is flattened to start|end|countOT, so comparing two lists compares stored
			// values in order.
			out.add(r.startTime + "|" + r.endTime + "|" + r.countOT);
		}
		return out;
	}

	private static String read(File f) throws Exception {
		return new String(Files.readAllBytes(f.toPath()), "UTF-8");
	}

	@Test
	public void exportWritesTheChosenDaysAndOffersTheFile() throws Exception {
		MainActivity main = startWithStamps();
		TestSupport.tap(main, R.id.action_export);
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(ExportActivity.class.getName(), next.getComponent().getClassName());
		ExportActivity export = Robolectric.buildActivity(ExportActivity.class, next).setup().get();

		pickDate(export, R.id.tvStartDate, DAY1);
		// The range covers days 1 and 2 only, so the day-3 stamp must stay out of the file.
		pickDate(export, R.id.tvEndDate, DAY2);
		// The start label uses month/day/year without leading zeros.
		assertEquals(DAY1.toString("M/d/yyyy"), ((TextView) export.findViewById(R.id.tvStartDate)).getText().toString());
		export.findViewById(R.id.btnExport).performClick();

		File csv = new File(Environment.getExternalStorageDirectory(), "TimeClock/timeclockExport.csv");
		String d1 = TimeClockCalculator.formatDate(DAY1), d2 = TimeClockCalculator.formatDate(DAY2);
		// Day 1 becomes 12:00 PM to 04:30 PM, which is 4.5 hours; the open day-2 stamp has empty
		// ClockOut and Hours fields.
		assertEquals("Date,ClockIn,ClockOut,Hours\n" + d1 + ",12:00 PM,04:30 PM,4.5\n" + d2 + ",08:00 PM,,\n", read(csv));
		Intent chooser = shadowOf(export).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		// The shared stream points at the same file that was just read.
		assertEquals(csv, new File(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath()));
		// The message text ends with the chosen range, written as the two formatted dates.
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith(d1 + " to " + d2));
	}

	@Test
	public void backupBrowsesMakesAFolderGoesUpAndWrites() throws Exception {
		MainActivity main = startWithStamps();
		TestSupport.tap(main, R.id.action_backup);
		AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
		ViewGroup title = (ViewGroup) shadowOf(picker).getCustomTitleView();
		TextView path = (TextView) title.getChildAt(0);
		String root = Environment.getExternalStorageDirectory().getCanonicalPath();
		// The picker opens on the canonical external-storage root, shown in the first child of its
		// custom title.
		assertEquals(root, path.getText().toString());

		// The title's second child makes a folder, and confirming its name moves the picker into
		// it.
		title.getChildAt(1).performClick(); // "New folder"
		AlertDialog name = (AlertDialog) ShadowDialog.getLatestDialog();
		((EditText) shadowOf(name).getView()).setText("Backups");
		name.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		TestSupport.idle();
		assertEquals(root + "/Backups", path.getText().toString());

		// Back goes up one level to the root instead of closing the picker.
		picker.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(root, path.getText().toString());
		ListView list = picker.getListView();
		// List rows are folder names, so the folder's position is found by its name and tapping it
		// enters it again.
		int row = ((android.widget.ArrayAdapter) list.getAdapter()).getPosition("Backups");
		list.performItemClick(null, row, row);
		assertEquals(root + "/Backups", path.getText().toString());

		// The positive button writes into the folder currently shown.
		picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		TestSupport.idle();
		File bak = new File(root + "/Backups/timeclock.bak");
		String text = read(bak);
		// A fixed header line comes first, followed by the stamps, starting with the day-1 stamp.
		assertTrue(text.startsWith("timeclock timestamps backup file\n" + DAY1.plusHours(12) + ","));
		// Four lines: the header plus one line for each of the three stamps.
		assertEquals(4, text.split("\n").length);
		// Each line holds start, end and countOT separated by commas, so the open stamp has an
		// empty end.
		assertTrue(text.contains("\n" + DAY2.plusHours(20) + ",,1\n"));
		assertEquals("Backed up to : " + bak, ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void restoreBringsStampsBackAndRefusesOtherFiles() throws Exception {
		MainActivity main = startWithStamps();
		List<String> before = stamps();
		File dir = Environment.getExternalStorageDirectory();
		// The backup is written straight to the root and the table is emptied, so only the restore
		// can bring the rows back.
		main.writeBackup(dir.getPath());
		new TimeClockDao(main).deleteAllTimestamps();

		// A document picker answers with a content URI, not a file path.
		Uri picked = Uri.parse("content://com.android.externalstorage.documents/document/primary%3Atimeclock.bak");
		// Registering a stream lets the shadow content resolver open that URI as if a document
		// provider served it.
		shadowOf(main.getContentResolver()).registerInputStream(picked, new FileInputStream(new File(dir, "timeclock.bak")));
		restore(main, picked);
		// The restored rows match the originals in value and order.
		assertEquals(before, stamps());
		assertEquals("Back up has been restored.", ShadowToast.getTextOfLatestToast());

		File other = new File(dir, "other.bak");
		// The second line looks like a valid stamp, but the header differs, so the file is
		// refused.
		Files.write(other.toPath(), ("not a backup\n" + DAY1 + "," + DAY1 + ",1\n").getBytes("UTF-8"));
		restore(main, Uri.fromFile(other));
		assertEquals("Invalid backup file. Restore failed.", ShadowToast.getTextOfLatestToast());
		// The table still holds exactly the restored rows, so nothing from the refused file was
		// added.
		assertEquals(before, stamps());
	}

	/** Menu Restore, then the chooser answers with the picked file's URI as the system does. */
	private static void restore(MainActivity main, Uri picked) throws Exception {
		TestSupport.tap(main, R.id.action_restore);
		ShadowActivity.IntentForResult chooser = shadowOf(main).getNextStartedActivityForResult();
		// The chooser is started for result with request code 8, and the result below is delivered
		// under that code.
		assertEquals(8, chooser.requestCode);
		assertEquals(Intent.ACTION_GET_CONTENT,
				((Intent) chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
		// The result is delivered as RESULT_OK with the picked URI as its data, as the system
		// delivers a chosen file.
		shadowOf(main).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(picked));
		TestSupport.idle();
	}
}
