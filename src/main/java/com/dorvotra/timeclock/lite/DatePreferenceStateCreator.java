/*
 * Rebuilds DatePreference.SavedState objects from a Parcel for Android's Parcelable mechanism; the
 * untyped createFromParcel and newArray overrides delegate to the typed createState and
 * createStateArray helpers.
 */
package com.dorvotra.timeclock.lite;

import android.os.Parcel;
import android.os.Parcelable;

class DatePreferenceStateCreator implements Parcelable.Creator {
    public DatePreference.SavedState createState(Parcel in) {
        return new DatePreference.SavedState(in);
    }

    public DatePreference.SavedState[] createStateArray(int size) {
        return new DatePreference.SavedState[size];
    }

    @Override
    public Object createFromParcel(Parcel in) {
        return this.createState(in);
    }

    @Override
    public Object[] newArray(int size) {
        return this.createStateArray(size);
    }
}
