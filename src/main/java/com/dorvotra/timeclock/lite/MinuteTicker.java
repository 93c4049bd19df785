/*
 * Refreshes the main activity's loaders and reschedules itself on the activity's handler every 60
 * seconds, logging start and end. If refreshLoaders throws, postDelayed is skipped and the ticking
 * stops.
 */
package com.dorvotra.timeclock.lite;

class MinuteTicker implements Runnable {

    final MainActivity activity;

    MinuteTicker(MainActivity a) {
        activity = a;
    }

    @Override
    public void run() {
        try {
            TimeClockCalculator.writeLog("MainActivity: run started", activity);
            activity.refreshLoaders();
            activity.handler.postDelayed(this, 60000);
            TimeClockCalculator.writeLog("MainActivity: run ended", activity);
        } catch (Exception ex) {
            TimeClockCalculator.logException(ex, activity);
            ex.printStackTrace();
        }
    }
}
