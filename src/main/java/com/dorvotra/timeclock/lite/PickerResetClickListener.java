/*
 * Click handler that tells the picker it was built with to reset itself; it neither closes a
 * dialog nor saves anything.
 */
package com.dorvotra.timeclock.lite;

import android.view.View;

class PickerResetClickListener implements View.OnClickListener {
	final TimeStampEditActivity activity;
    private final DateTimePicker picker;

    PickerResetClickListener(TimeStampEditActivity activity, DateTimePicker picker) {
		this.activity = activity;
        this.picker = picker;
	}

	@Override
	public void onClick(View v) {
		picker.reset();
	}
}
