/*
 * Asks the export activity to show its managed dialog with id 1 when the view is clicked.
 */
package com.dorvotra.timeclock.lite;

import android.view.View;

class ShowEndDatePickerListener implements View.OnClickListener {
	final ExportActivity activity;
	
	ShowEndDatePickerListener(ExportActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.showDialog(1);
	}
}
