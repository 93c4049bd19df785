/*
 * Opens the time-stamp editor for a tapped row of the day list: the row's cursor supplies the
 * record id, start time and end time, which are passed to TimeStampEditActivity as intent extras.
 */
package com.dorvotra.timeclock.lite;

import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.AdapterView;

class DayItemClickListener implements AdapterView.OnItemClickListener {
    final DayActivity dayActivity;

    DayItemClickListener(final DayActivity activity) {
        this.dayActivity = activity;
    }

    @Override
    public void onItemClick(final AdapterView<?> av, final View v, final int position, final long id) {
        // The adapter item must be a Cursor positioned at the tapped row, because the three column
        // reads below take their values from the cursor's current row.
        final Cursor cursor = (Cursor)av.getAdapter().getItem(position);
        final int idx = cursor.getInt(cursor.getColumnIndex("_id"));
        final String start = cursor.getString(cursor.getColumnIndex("StartTime"));
        final String stop = cursor.getString(cursor.getColumnIndex("EndTime"));
        final Intent i = new Intent(this.dayActivity.activity, TimeStampEditActivity.class);
        i.putExtra("TimeStampID", idx);
        i.putExtra("StartTime", start);
        i.putExtra("EndTime", stop);
        // The editor is started for a result with request code 1, so the result is returned to
        // dayActivity.activity.
        this.dayActivity.activity.startActivityForResult(i, 1);
    }
}
