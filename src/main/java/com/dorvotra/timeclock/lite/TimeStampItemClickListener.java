package com.dorvotra.timeclock.lite;

import a.a.a.c_2;

import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;

class TimeStampItemClickListener implements AdapterView.OnItemClickListener {
	
	final TimeStampEditActivity activity;

    TimeStampItemClickListener(TimeStampEditActivity param) {
		activity = param;
	}

	@Override
	public void onItemClick(final AdapterView<?> parent, final View itemView, final int position, final long id) {
		// The adapter holds c_2 items, and the row's position is passed to the picker along with
		// the item.
		c_2 item = (c_2)((Adapter)parent.getAdapter()).getItem(position);
		activity.showDateTimePicker(item, position);
	}    	
}
