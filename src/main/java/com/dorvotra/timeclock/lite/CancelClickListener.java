/*
 * Click handler that cancels the dialog it was built with, which also runs any cancel listener set
 * on that dialog.
 */
package com.dorvotra.timeclock.lite;

import android.app.Dialog;
import android.view.View;

class CancelClickListener implements View.OnClickListener {
	
	final TimeStampEditActivity activity;
    private final Dialog dialog;

    CancelClickListener(TimeStampEditActivity activity, Dialog dialog) {
		this.activity = activity;
        this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.cancel();
	}
}
