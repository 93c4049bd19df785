/*
 * Adapter for the edit screen's Start/End list. getView reuses a recycled row when one is passed
 * and otherwise inflates the layout given to the constructor. It then sets the label by position
 * and the value as the formatted date and time joined by a space.
 */
package com.dorvotra.timeclock.lite;

import org.joda.time.DateTime;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * Shows each DateTime in the list as a labelled row, with the first labelled start and the rest
 * labelled end.
 */
public class TimeStampEditAdapter extends ArrayAdapter<DateTime> {
	TimeClockDao store;
	TimeClockApp app;
	
	int layoutId;
	List items;
	Context context;

	public TimeStampEditAdapter(Context context, int layoutResourceId, List data) {
		super(context, layoutResourceId, data);
		this.layoutId = layoutResourceId;
		this.context = context;
		items = data;
		app = (TimeClockApp)context.getApplicationContext();
		store = new TimeClockDao(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View item = convertView;
		if (item == null) {
			LayoutInflater inflater = LayoutInflater.from(context);
			item = inflater.inflate(layoutId, parent, false);
		}
		
		TextView dateTimeLabel = (TextView) item.findViewById(R.id.tvDateTimeLabel);
		TextView dateTime = (TextView) item.findViewById(R.id.tvDateTime);
		
		// Items must be DateTime; any other element fails this cast.
		DateTime itemDateTime = (DateTime)items.get(position);
		
		// Only position 0 is labelled Start, so a one-item list shows just a start row.
		dateTimeLabel.setText(position == 0 ? "Start:" : "End:");
		dateTime.setText(TimeClockCalculator.formatDate(itemDateTime) + " " + TimeClockCalculator.formatTime(itemDateTime));
		return item;
	}    
}
