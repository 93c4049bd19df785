/*
 * Receives the end date picked in a date picker, stores its year, month and day on the export
 * activity and shows it as month/day/year text.
 */
package com.dorvotra.timeclock.lite;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

class EndDateSetListener implements DatePickerDialog.OnDateSetListener {
	final ExportActivity activity;
	
	EndDateSetListener(ExportActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onDateSet(DatePicker view, int year, int month, int day) {
		activity.endYear = year;
		activity.endMonth = month;
		activity.endDay = day;
		
		// The picker's month is zero-based, so 1 is added only for display: month 0 with day 5
		// shows "1/5/" followed by the year.
		activity.endDateView.setText(new StringBuilder().append(activity.endMonth + 1)
			    .append("/")
			    .append(activity.endDay)
			    .append("/")
			    .append(activity.endYear).toString());
	}
}
