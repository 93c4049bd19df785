/*
 * Toggles the work clock from a dialog button: an open timestamp is clocked out, otherwise the
 * user is clocked in, and the ringer profile, menu title and log are updated to match. After
 * either branch it plays a punch sound in normal ringer mode. Unless the app is ad-free, it also
 * loads an interstitial ad whose callbacks go to the activity. It works on state held by
 * MainActivity: database, mediaPlayer, interstitialAd and app.
 */
package com.dorvotra.timeclock.lite;

import org.joda.time.DateTime;

import android.content.Context;
import android.content.DialogInterface;
import android.media.AudioManager;
import android.media.MediaPlayer;

import com.actionbarsherlock.view.MenuItem;
import com.google.ads.AdRequest;
import com.google.ads.InterstitialAd;

class ClockToggleListener implements DialogInterface.OnClickListener {

    final MainActivity activity;

    private final MenuItem menuItem;

    ClockToggleListener(MainActivity activity, MenuItem menuItem) {
        this.activity = activity;
        this.menuItem = menuItem;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // An open timestamp id above zero means the user is currently clocked in.
        if (activity.database.getOpenTimestampId() > 0) {
            // Check whether day will have incremented
            String currentDate = TimeClockCalculator.formatDate(activity.database.getOpenDate());
            activity.database.clockOut();
            TimeClockCalculator.applyRingerProfile(activity.getBaseContext(), false);

            if (!currentDate.equals(TimeClockCalculator.formatDate(activity.database.getOpenDate()))) {
                // Reload the Today fragment immediately
                String todayFragmentId = activity.database.getSetting("todayActivityID");
                TodayFragment todayFragment = (TodayFragment) activity.getSupportFragmentManager().findFragmentByTag(
                        "android:switcher:" + todayFragmentId + ":0");
                todayFragment.restartDataLoader();
            }
            menuItem.setTitle(activity.getString(R.string.clockin));
            // Write to log
            TimeClockCalculator.writeLog("clocked out at " + TimeClockCalculator.formatDateTime(new DateTime()),
                    activity);
        } else {
            activity.database.clockIn();
            TimeClockCalculator.applyRingerProfile(activity.getBaseContext(), true);
            menuItem.setTitle(activity.getString(R.string.clockout));
            // Write to log
            TimeClockCalculator.writeLog("clocked in at " + TimeClockCalculator.formatDateTime(new DateTime()),
                    activity);
        }
        // Play toggle notification sound
        AudioManager audioManager = (AudioManager) activity.getBaseContext().getSystemService(Context.AUDIO_SERVICE);
        // The sound plays only in normal ringer mode; silent and vibrate modes skip it.
        switch (audioManager.getRingerMode()) {
        case AudioManager.RINGER_MODE_NORMAL:
            // Any earlier player is released before a new one is created, so repeated toggles do
            // not leave players holding resources.
            if (activity.mediaPlayer != null)
                activity.mediaPlayer.release();
            activity.mediaPlayer = MediaPlayer.create(activity.getBaseContext(), R.raw.punch);
            activity.mediaPlayer.start();
            break;
        }

        // Display interstitial ad
        if (!activity.app.isAdFree()) {
            activity.interstitialAd = new InterstitialAd(activity, "YOUR_AD_UNIT_ID");

            // Request an ad
            AdRequest adRequest = new AdRequest();

            // ***Emulator testing***
            adRequest.addTestDevice(AdRequest.TEST_EMULATOR);

            // Add extras object to supply ad request with individual settings
            adRequest.setExtras(activity.app.getAdExtras());

            activity.interstitialAd.loadAd(adRequest);
            // The activity is registered as the ad's listener and receives its callbacks.
            activity.interstitialAd.setAdListener(activity);
        }

    }

}
