/*
 * Opens the edit screen for the tapped row of today's list. The row's _id, StartTime and EndTime
 * are copied from the cursor into extras. The edit screen is started for a result with request
 * code 1 through the fragment's host activity, so that activity's onActivityResult receives the
 * result.
 */
package com.dorvotra.timeclock.lite;

import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.AdapterView;

class TodayItemClickListener implements AdapterView.OnItemClickListener {
	
	final TodayFragment fragment;

	TodayItemClickListener(TodayFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onItemClick(final AdapterView<?> parent, final View itemView, final int position, final long id) {
		Cursor cursor = (Cursor) parent.getAdapter().getItem(position);
		int itemId = cursor.getInt(cursor.getColumnIndex("_id"));
		String startTime = cursor.getString(cursor.getColumnIndex("StartTime"));
		String endTime = cursor.getString(cursor.getColumnIndex("EndTime"));
		
		Intent intent = new Intent(fragment.getActivity(), TimeStampEditActivity.class);
		// DateTimeSetListener reads this key back as an Integer in end mode.
		intent.putExtra("TimeStampID", itemId);
		intent.putExtra("StartTime", startTime);
		intent.putExtra("EndTime", endTime);				
		
		fragment.getActivity().startActivityForResult(intent, 1);
	}    	
}
