/*
 * Fills each row of the timestamp list from a database cursor. newView always inflates
 * timestamp_list_item. bindView reads the StartTime and EndTime text columns, formats both, and
 * shows the rounded hours between them, with an open entry measured up to the moment of binding.
 */
package com.dorvotra.timeclock.lite;

import org.joda.time.DateTime;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.SimpleCursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class TimeStampCursorAdapter extends SimpleCursorAdapter {
	TimeClockApp app;
	private LayoutInflater inflater;

	public TimeStampCursorAdapter(Context context, int layout, Cursor c, String[] from, int[] to, int flags) {
		super(context, layout, c, from, to, flags);
		inflater = LayoutInflater.from(context);
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		try {
			// Both columns must exist and hold text that Joda can parse; a null EndTime throws at
			// the equals check and ends up in the catch.
			String startTime = cursor.getString(cursor.getColumnIndex("StartTime"));
			String endTime = cursor.getString(cursor.getColumnIndex("EndTime"));
			
			DateTime startDateTime = new DateTime(startTime);
			String startTimeTxt = TimeClockCalculator.formatTime(startDateTime);
			String endTimeTxt = "";
			DateTime endDateTime;
			
			// An empty EndTime marks an open entry. The end text stays blank, and the duration
			// uses new DateTime() as its end.
			if (endTime.equals("")) {
				endDateTime = new DateTime();
			} else {
				endDateTime = new DateTime(endTime);
				endTimeTxt = TimeClockCalculator.formatTime(endDateTime);
			}
	
			app = (TimeClockApp)context.getApplicationContext();
			double working = TimeClockCalculator.roundedHoursBetween(startDateTime, endDateTime);
			// The double is appended as it is, so 8.5 shows as 8.5h.
			String durationTxt = working + "h";
			
			TextView tvStartTime = (TextView) view.findViewById(R.id.tvStartTime);
			TextView tvEndTime = (TextView) view.findViewById(R.id.tvEndTime);
			TextView tvDuration = (TextView) view.findViewById(R.id.tvDuration);
			
			tvStartTime.setText(startTimeTxt);
			tvEndTime.setText(endTimeTxt);
			tvDuration.setText(durationTxt);
		} catch (Exception ex) {
			TimeClockCalculator.logException(ex, context);
			ex.printStackTrace();
		}
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		return inflater.inflate(R.layout.timestamp_list_item, parent, false);
	}  
}
