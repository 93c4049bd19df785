package com.dorvotra.timeclock.lite;

import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * Descends into the tapped subfolder. Names come from listSubfolders, so they hold no separator.
 */
class FolderChoiceListener implements DialogInterface.OnClickListener {
    final FolderPickerDialog picker;

    FolderChoiceListener(final FolderPickerDialog picker) {
        this.picker = picker;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        final AlertDialog ad = (AlertDialog)dialog;
        final FolderPickerDialog picker = this.picker;
        // The path is built by appending without canonicalizing, so it stays under rootPath's
        // canonical form.
        picker.currentPath = String.valueOf(picker.currentPath) + "/" + ad.getListView().getAdapter().getItem(which);
        this.picker.refreshList();
    }
}
