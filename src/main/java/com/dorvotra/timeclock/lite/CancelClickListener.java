package com.dorvotra.timeclock.lite;

import android.app.Dialog;
import android.view.View;

/**
 * Cancels the dialog without touching the activity or the stored record.
 */
class CancelClickListener implements View.OnClickListener {
	
	final TimeStampEditActivity activity;
    private final Dialog dialog;

    CancelClickListener(TimeStampEditActivity param, Dialog param2) {
		activity = param;
        dialog = param2;
	}

	@Override
	public void onClick(View v) {
		dialog.cancel();
	}
}
