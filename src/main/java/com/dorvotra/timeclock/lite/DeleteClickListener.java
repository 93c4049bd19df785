/*
 * Confirms a delete by removing the timestamp whose id the edit activity holds. It then returns
 * RESULT_OK with an empty Intent and finishes, so the result reaches the activity that started
 * this one for a result.
 */
package com.dorvotra.timeclock.lite;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

class DeleteClickListener implements DialogInterface.OnClickListener {
	final TimeStampEditActivity activity;
	
    DeleteClickListener(TimeStampEditActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		new TimeClockDao(activity.getBaseContext()).deleteTimestamp(activity.timeStampId);
		Intent data = new Intent();
		activity.setResult(Activity.RESULT_OK, data);
		activity.finish();
	}
	
}
