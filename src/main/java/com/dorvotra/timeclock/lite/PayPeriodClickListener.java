package com.dorvotra.timeclock.lite;

import org.joda.time.DateTime;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

class PayPeriodClickListener implements AdapterView.OnItemClickListener {

    final CurrentPayPeriodFragment activity;

    PayPeriodClickListener(CurrentPayPeriodFragment a) {
        activity = a;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The adapter must hold DateTime items, or this cast throws. The date travels as its toString
        // text under TheDate, with request code 1.
        DateTime obj = (DateTime) parent.getAdapter().getItem(position);
        Intent intent = new Intent(activity.activity, DayActivity.class);
        intent.putExtra("TheDate", obj.toString());
        activity.activity.startActivityForResult(intent, 1);
    }
}
