/*
 * Turns GPS off when the dialog button is pressed by writing false under GPSEnabled in the default
 * shared preferences, then cancels the dialog. commit writes synchronously, so the value is stored
 * before the dialog closes.
 */
package com.dorvotra.timeclock.lite;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

class DisableGpsListener implements DialogInterface.OnClickListener {

    final MainActivity activity;

    DisableGpsListener(MainActivity a) {
        activity = a;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        SharedPreferences config = PreferenceManager.getDefaultSharedPreferences(activity.getBaseContext());
        // Disable GPS
        SharedPreferences.Editor editor = config.edit();
        editor.putBoolean("GPSEnabled", false);
        editor.commit();
        dialog.cancel();
    }

}
