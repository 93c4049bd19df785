package com.dorvotra.timeclock.lite;

import a.a.a.c_2;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

class PayPeriodClickListener implements AdapterView.OnItemClickListener {

    final PayPeriodActivity activity;

    PayPeriodClickListener(PayPeriodActivity a) {
        activity = a;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The adapter must hold c_2 items, or this cast throws. The date travels as its toString
        // text under TheDate, with request code 1.
        c_2 obj = (c_2) parent.getAdapter().getItem(position);
        Intent intent = new Intent(activity.activity, DayActivity.class);
        intent.putExtra("TheDate", obj.toString());
        activity.activity.startActivityForResult(intent, 1);
    }
}
