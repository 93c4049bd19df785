package com.dorvotra.timeclock.lite;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.preference.ListPreference;
import android.util.AttributeSet;
import android.widget.ListView;

import java.util.Arrays;
import java.util.List;

/**
 * A list preference with check boxes. The checked entry values are stored as one text, joined
 * with SEPARATOR. An entry whose value is ALL_VALUE checks or clears every entry.
 */
public class ListPreferenceMultiSelect extends ListPreference {
	static final String ALL_VALUE = "#ALL#";
	static final String SEPARATOR = ",";

	boolean[] checkedStates;

	public ListPreferenceMultiSelect(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Checks the stored values and hands ListPreferenceMultiChoiceListener to the dialog. The
	 * super method is not called: it would make a single-choice list without an OK button.
	 */
	@Override
	protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
		CharSequence[] values = getEntryValues();
		String value = getValue();
		List<String> stored = Arrays.asList(value == null ? new String[0] : value.split(SEPARATOR));
		checkedStates = new boolean[values.length];
		for (int i = 0; i < values.length; i++) {
			checkedStates[i] = stored.contains(values[i].toString());
		}
		builder.setMultiChoiceItems(getEntries(), checkedStates, new ListPreferenceMultiChoiceListener(this));
	}

	boolean isAllEntry(int which) {
		return ALL_VALUE.equals(getEntryValues()[which].toString());
	}

	/**
	 * Sets every entry, in checkedStates and in the dialog's list.
	 */
	void setAllItemsChecked(DialogInterface dialog, boolean checked) {
		ListView list = ((AlertDialog) dialog).getListView();
		for (int i = 0; i < checkedStates.length; i++) {
			checkedStates[i] = checked;
			list.setItemChecked(i, checked);
		}
	}

	/**
	 * Stores the checked values on OK, if the change listener accepts them.
	 */
	@Override
	protected void onDialogClosed(boolean positiveResult) {
		if (positiveResult) {
			CharSequence[] values = getEntryValues();
			StringBuilder value = new StringBuilder();
			for (int i = 0; i < values.length; i++) {
				if (checkedStates[i]) {
					if (value.length() > 0) {
						value.append(SEPARATOR);
					}
					value.append(values[i]);
				}
			}
			if (callChangeListener(value.toString())) {
				setValue(value.toString());
			}
		}
	}
}
