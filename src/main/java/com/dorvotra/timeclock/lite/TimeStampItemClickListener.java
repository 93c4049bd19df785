package com.dorvotra.timeclock.lite;

import org.joda.time.DateTime;

import android.view.View;
import android.widget.AdapterView;

class TimeStampItemClickListener implements AdapterView.OnItemClickListener {
	
	final TimeStampEditActivity activity;

    TimeStampItemClickListener(TimeStampEditActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(final AdapterView<?> parent, final View itemView, final int position, final long id) {
		// The adapter holds DateTime items, and the row's position is passed to the picker along with
		// the item.
		DateTime item = (DateTime) parent.getAdapter().getItem(position);
		activity.showDateTimePicker(item, position);
	}    	
}
