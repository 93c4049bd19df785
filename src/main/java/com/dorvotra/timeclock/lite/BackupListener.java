/*
 * Handles a chosen backup folder: it stores the path on the activity, writes the backup there, and
 * reports the path plus timeclock.bak in a long toast.
 */
package com.dorvotra.timeclock.lite;

import android.widget.Toast;

class BackupListener implements PathCallback {

    final MainActivity activity;

    BackupListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPathSelected(String path) {
        // Backup db
        activity.backupDir = path;
        activity.writeBackup(path);
        Toast toast = Toast.makeText(activity.getBaseContext(), "Backed up to : " + path + "/timeclock.bak",
                Toast.LENGTH_LONG);
        toast.show();
    }

}
