/*
 * Keeps a map circle around the selected location sized to the seek bar: the first progress change
 * adds the circle to the map, and later changes only resize it. The radius is the bar's progress
 * taken as meters.
 */
package com.dorvotra.timeclock.lite;

import android.widget.SeekBar;

import com.google.android.gms.maps.model.CircleOptions;

class CircleRadiusListener implements SeekBar.OnSeekBarChangeListener {

    final LocationSettingsActivity activity;

    CircleRadiusListener(LocationSettingsActivity a) {
        activity = a;
    }

    @Override
    public void onProgressChanged(SeekBar radiusBar, int progress, boolean fromUser) {
        // A null circleOverlay means no circle exists yet; selectedLatLng must be set before this
        // first change.
        if (activity.circleOverlay == null) {
            CircleOptions circleOptions = new CircleOptions().center(activity.selectedLatLng).radius(
                    activity.radiusBar.getProgress());
            activity.circleOverlay = activity.googleMap.addCircle(circleOptions);
        } else {
            activity.circleOverlay.setRadius(activity.radiusBar.getProgress());
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
