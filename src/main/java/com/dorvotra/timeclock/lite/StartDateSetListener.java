/*
 * Receives the start date picked in a date picker, stores its year, month and day on the export
 * activity and shows it as month/day/year text.
 */
package com.dorvotra.timeclock.lite;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

class StartDateSetListener implements DatePickerDialog.OnDateSetListener {
	final ExportActivity activity;
	
	StartDateSetListener(ExportActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onDateSet(DatePicker view, int year, int month, int day) {
		activity.startYear = year;
		activity.startMonth = month;
		activity.startDay = day;
		
		// The picker's month is zero-based, so 1 is added only for display: month 11 with day 2
		// shows "12/2/" followed by the year.
		activity.startDateView.setText(new StringBuilder().append(activity.startMonth + 1)
			    .append("/")
			    .append(activity.startDay)
			    .append("/")
			    .append(activity.startYear).toString());
	}
}
