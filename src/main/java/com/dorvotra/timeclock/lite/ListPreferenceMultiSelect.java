package com.dorvotra.timeclock.lite;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.preference.ListPreference;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * A list preference with check boxes, ticked through ListPreferenceMultiChoiceListener. An entry
 * whose value is ALL_VALUE checks or clears every entry.
 */
public class ListPreferenceMultiSelect extends ListPreference {
	static final String ALL_VALUE = "#ALL#";

	boolean[] checkedStates;

	public ListPreferenceMultiSelect(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * The super method is not called: it would make a single-choice list without an OK button.
	 */
	@Override
	protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
		checkedStates = new boolean[getEntryValues().length];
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
}
