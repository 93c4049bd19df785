package com.dorvotra.timeclock.lite;

import android.widget.CompoundButton;

class TimeStampFlagListener implements CompoundButton.OnCheckedChangeListener {
	
	final TimeStampEditActivity activity;

    TimeStampFlagListener(TimeStampEditActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		
		// The stored record is read again so only its overtime flag changes. Checked stores 0 and
		// unchecked stores 1.
		TimeStampRecord timeStampRec = activity.dbHelper.getTimestamp(activity.timeStampId);
		
		if (isChecked)
			timeStampRec.countOT = 0;
		else 
			timeStampRec.countOT = 1;
		activity.dbHelper.updateTimestamp(timeStampRec);
		
	}
}
