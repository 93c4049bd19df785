/*
 * Applies the date and time chosen in a picker dialog to the timestamp being edited. A click
 * writes the value into the activity's start or end fields, recomputes the duration label, and
 * rebuilds the Start/End list from one or two values. It then saves the record through the
 * activity's database helper and dismisses the dialog. All state is shared through the activity's
 * fields, so timeStampId must already be set before a click in start mode.
 */
package com.dorvotra.timeclock.lite;

import org.joda.time.DateTime;

import android.app.Dialog;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

class DateTimeSetListener implements View.OnClickListener {
	
	final TimeStampEditActivity activity;
    private final Dialog dialog;
    private final DateTimePicker picker;
    /**
     * 0 means the picker edits the start time; any other value edits the end time.
     */
    private final int mode;

    DateTimeSetListener(TimeStampEditActivity activity, DateTimePicker picker, int mode, Dialog dialog) {
		this.activity = activity;
        this.picker = picker;
        this.mode = mode;
        this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		picker.clearFocus();
	    DateTime value = new DateTime(picker.getDateTimeMillis());
	    
	    List<DateTime> dateTimeList = new ArrayList<DateTime>();
	    Boolean hasEnd = false;
	    if (mode == 0) {
	    	activity.startTime = value;
	    	activity.startTimeText = activity.startTime.toString();	    	
	    	dateTimeList.add(value);
	    	// An empty end text marks an open entry. The end becomes now only for the duration,
	    	// and the list and the saved record keep no end.
	    	if (activity.endTimeText.length() > 0) {
	    		activity.endTime = new DateTime(activity.endTimeText);
	    	    dateTimeList.add(activity.endTime);
	    	    hasEnd = true;
	    	} else
	    		activity.endTime = new DateTime();	    	
	    }
	    else {
		    activity.timeStampId = (Integer)activity.getIntent().getSerializableExtra("TimeStampID");
		    TimeStampRecord tr = activity.dbHelper.getTimestamp(activity.timeStampId);	    
		    activity.startTime = new DateTime(tr.startTime);		
		    activity.endTime = value;	    
		    activity.endTimeText = activity.endTime.toString();
			dateTimeList.add(activity.startTime);
			dateTimeList.add(activity.endTime);
		    hasEnd = true;
	    }
		activity.durationText.setText(TimeClockCalculator.formatHours(activity.getBaseContext(), TimeClockCalculator.roundedHoursBetween(activity.startTime, activity.endTime)));	    
	    activity.timeStampAdapter = new TimeStampEditAdapter(activity.getBaseContext(), R.layout.timestamp_edit_item, dateTimeList);
	    activity.timeStampList.setAdapter(activity.timeStampAdapter);
	    
		TimeStampRecord timeStampRec = activity.dbHelper.getTimestamp(activity.timeStampId);
		timeStampRec.startTime = activity.startTime.toString();
		timeStampRec.endTime = hasEnd ? activity.endTime.toString() : "";		
		activity.dbHelper.updateTimestamp(timeStampRec);			    
	    
	    dialog.dismiss();
	}
}
