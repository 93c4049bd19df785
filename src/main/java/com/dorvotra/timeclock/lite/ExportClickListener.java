/*
 * Exports clock records between the export activity's start and end dates to a CSV file on
 * external storage, then offers the file through a share chooser and closes the activity. Records
 * come from the DAO, and each becomes one row of date, clock-in, clock-out and hours. A record
 * with an empty end time gets blank clock-out and hours columns. Hours are rounded by a setting
 * read from the default shared preferences.
 */
package com.dorvotra.timeclock.lite;

import org.joda.time.DateTime;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.View;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.List;

class ExportClickListener implements View.OnClickListener {
	final ExportActivity activity;

	ExportClickListener(ExportActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		// The stored months are zero-based picker values, so 1 is added for DateTime; both
		// bounds are at midnight.
		DateTime endDate = new DateTime(
			activity.endYear, activity.endMonth + 1, activity.endDay, 0, 0);
		DateTime startDate = new DateTime(
			activity.startYear, activity.startMonth + 1, activity.startDay, 0, 0);
		
		TimeClockDao dao = new TimeClockDao(activity.getBaseContext());
		// The records are fetched before the storage check, so the query runs even when no file is
		// written.
		List<TimeStampRecord> timestamps = dao.getTimestampsBetween(startDate, endDate);
		
		File dir;
		if (Environment.getExternalStorageState() != null) {
			dir = new File(Environment.getExternalStorageDirectory() + "/TimeClock", "");
			
			try {
				// mkdirs also creates any missing parent folders; its result is not checked, so a
				// failure shows up when FileWriter opens the file.
				if (!(dir.exists())) {
					dir.mkdirs();
				}
				
				SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(
						activity.getBaseContext());
				// The setting is stored as a string and parsed here; a missing value gives 1, and
				// a non-numeric one throws NumberFormatException, which the generic handler below
				// catches, so no file or chooser follows.
				int hoursRounded = Integer.parseInt(settings.getString("hoursRounded", "1"));

				// Passing false means each export overwrites the previous file instead of
				// appending to it.
				FileWriter fw = new FileWriter(dir + "/timeclockExport.csv", false);
				
				fw.write("Date" + "," + "ClockIn" + "," + "ClockOut" + "," + "Hours" + "\n");
				
				for (TimeStampRecord tr : timestamps) {
					DateTime clockIn = new DateTime(tr.startTime);
					
					// An empty end time marks a record with no clock-out yet; its row still has
					// four columns, with the last two empty.
					if (tr.endTime.equals("")) {
						fw.write(TimeClockCalculator.formatDate(clockIn) + "," + 
								 TimeClockCalculator.formatTime(clockIn) + "," +
								  "," +
								 "\n");
					} else {
						DateTime clockOut = new DateTime(tr.endTime);

						fw.write(TimeClockCalculator.formatDate(clockIn) + "," + 
							TimeClockCalculator.formatTime(clockIn) + "," +
							TimeClockCalculator.formatTime(clockOut) + "," +
							TimeClockCalculator.roundHours(
									TimeClockCalculator.roundedHoursBetween(clockIn, clockOut), hoursRounded) +
							"\n");
					}
				}
				
				fw.flush();
				fw.close();
				
				String subject = "TimeClock Export";
				String body = "TimeClock Export for " + TimeClockCalculator.formatDate(startDate) + " to " + TimeClockCalculator.formatDate(endDate);
				
				Intent i = new Intent(Intent.ACTION_SEND);
				i.setType("text/csv");
				i.putExtra(Intent.EXTRA_SUBJECT, subject);
				i.putExtra(Intent.EXTRA_TEXT, body );
				// The attachment points at the file just written, as a file URI built from the
				// folder path.
				i.putExtra(Intent.EXTRA_STREAM, Uri.parse("file:///" + dir + "/timeclockExport.csv"));

				activity.startActivity(Intent.createChooser(i, "Send mail..."));
				
				// finish runs right after the chooser starts, so the export screen closes while
				// the user picks an app.
				activity.finish();
			} catch (IOException e) {
				e.getMessage();
				// On any failure the error is logged through logException, the activity stays open
				// and no chooser is shown.
				TimeClockCalculator.logException(e, activity);
			} catch (Exception e) {
				e.getMessage();
				TimeClockCalculator.logException(e, activity);
			}
		}
	}
}
