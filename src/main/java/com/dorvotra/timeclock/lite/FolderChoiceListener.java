/*
 * Descends into the tapped subfolder: the list item's name is appended to the picker's current
 * path after a slash, and then the list and the path header are refreshed.
 */
package com.dorvotra.timeclock.lite;

import android.app.AlertDialog;
import android.content.DialogInterface;

class FolderChoiceListener implements DialogInterface.OnClickListener {
    final FolderPickerDialog picker;

    FolderChoiceListener(final FolderPickerDialog picker) {
        this.picker = picker;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        this.picker.currentPath = this.picker.currentPath + "/" + ((AlertDialog) dialog).getListView().getAdapter().getItem(which);
        this.picker.refreshList();
    }
}
