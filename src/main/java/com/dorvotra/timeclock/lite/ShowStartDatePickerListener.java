/*
 * Asks the export activity to show its managed dialog with id 0 when the view is clicked.
 */
package com.dorvotra.timeclock.lite;

import android.view.View;

class ShowStartDatePickerListener implements View.OnClickListener {
	final ExportActivity activity;
	
	ShowStartDatePickerListener(ExportActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.showDialog(0);
	}
}
