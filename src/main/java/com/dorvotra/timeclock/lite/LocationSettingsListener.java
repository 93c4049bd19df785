/*
 * Opens the system location settings screen from a dialog button, then cancels the dialog. The
 * intent starts from the application context, which needs FLAG_ACTIVITY_NEW_TASK; an exception is
 * printed and leaves the dialog open.
 */
package com.dorvotra.timeclock.lite;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

class LocationSettingsListener implements DialogInterface.OnClickListener {

    final MainActivity activity;

    LocationSettingsListener(MainActivity a) {
        activity = a;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        try {
            Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.getApplication().startActivity(intent);
            dialog.cancel();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

}
