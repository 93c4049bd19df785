package com.dorvotra.timeclock.lite;

import android.app.Dialog;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Parcel;
import android.os.Parcelable;
import android.preference.DialogPreference;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.DatePicker;

import java.util.Locale;

/**
 * A dialog preference with a date picker. The date is stored as "yyyy.MM.dd" text, the form
 * TimeClockCalculator.parseDate reads, and shown as the summary.
 */
public class DatePreference extends DialogPreference {
	private String date;
	private DatePicker picker;

	public DatePreference(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected View onCreateDialogView() {
		picker = new DatePicker(getContext());
		return picker;
	}

	/**
	 * Shows the stored date in the picker.
	 */
	@Override
	protected void onBindDialogView(View view) {
		super.onBindDialogView(view);
		showDate(date);
	}

	/**
	 * Stores the picked date on OK, if the change listener accepts it.
	 */
	@Override
	protected void onDialogClosed(boolean positiveResult) {
		super.onDialogClosed(positiveResult);
		if (positiveResult) {
			picker.clearFocus();
			String value = pickedDate();
			if (callChangeListener(value)) {
				setDate(value);
			}
		}
	}

	@Override
	protected Object onGetDefaultValue(TypedArray a, int index) {
		return a.getString(index);
	}

	/**
	 * Takes the stored date when there is one, otherwise stores the default from the XML.
	 */
	@Override
	protected void onSetInitialValue(boolean restorePersistedValue, Object defaultValue) {
		if (restorePersistedValue) {
			setDate(getPersistedString(date));
		} else {
			setDate((String) defaultValue);
		}
	}

	/**
	 * Keeps the date the open picker shows, which is not stored yet; with no open dialog, the
	 * stored date.
	 */
	@Override
	protected Parcelable onSaveInstanceState() {
		Parcelable superState = super.onSaveInstanceState();
		SavedState state = new SavedState(superState);
		Dialog dialog = getDialog();
		state.date = (dialog != null && dialog.isShowing()) ? pickedDate() : date;
		return state;
	}

	/**
	 * The super call shows the dialog again if it was open; the picker then gets the saved date.
	 */
	@Override
	protected void onRestoreInstanceState(Parcelable state) {
		if (!(state instanceof SavedState)) {
			super.onRestoreInstanceState(state);
			return;
		}
		SavedState savedState = (SavedState) state;
		super.onRestoreInstanceState(savedState.getSuperState());
		Dialog dialog = getDialog();
		if (dialog != null && dialog.isShowing()) {
			showDate(savedState.date);
		}
	}

	private void setDate(String value) {
		date = value;
		persistString(value);
		setSummary(value);
	}

	/**
	 * Sets the picker to "yyyy.MM.dd" text. DatePicker months count from 0.
	 */
	private void showDate(String value) {
		String[] parts = value.split("\\.");
		picker.updateDate(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]) - 1,
				Integer.parseInt(parts[2]));
	}

	private String pickedDate() {
		return String.format(Locale.US, "%04d.%02d.%02d", picker.getYear(), picker.getMonth() + 1,
				picker.getDayOfMonth());
	}

	/**
	 * The picked date as "yyyy.MM.dd" text.
	 */
	public static class SavedState extends Preference.BaseSavedState {
		public static final Parcelable.Creator CREATOR = new DatePreferenceStateCreator();

		String date;

		public SavedState(Parcel source) {
			super(source);
			date = source.readString();
		}

		public SavedState(Parcelable superState) {
			super(superState);
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			super.writeToParcel(dest, flags);
			dest.writeString(date);
		}
	}
}
