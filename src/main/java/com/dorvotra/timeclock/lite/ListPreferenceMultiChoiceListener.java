/*
 * Tracks checks in a multi-select list preference dialog. Clicking the entry that isAllEntry
 * reports sets every item to the same state, and each click's state is recorded in checkedStates.
 */
package com.dorvotra.timeclock.lite;

import android.content.DialogInterface;

class ListPreferenceMultiChoiceListener implements DialogInterface.OnMultiChoiceClickListener {
	final ListPreferenceMultiSelect select;
	
	ListPreferenceMultiChoiceListener(ListPreferenceMultiSelect select) {
		this.select = select;
	}

	@Override
	public void onClick(DialogInterface dialog, int which, boolean isChecked) {
		if (select.isAllEntry(which)) {
			select.setAllItemsChecked(dialog, isChecked);
		}
		
	    // This runs after the all-items update, so the clicked entry's own state is also recorded.
	    select.checkedStates[which] = isChecked;
	}
}
