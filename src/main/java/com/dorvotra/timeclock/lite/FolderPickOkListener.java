/*
 * Handles the OK button by passing the picker's current path to its PathCallback. If no callback
 * was given, the choice is dropped.
 */
package com.dorvotra.timeclock.lite;

import android.content.DialogInterface;

class FolderPickOkListener implements DialogInterface.OnClickListener {
    final FolderPickerDialog picker;

    FolderPickOkListener(final FolderPickerDialog picker) {
        this.picker = picker;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        if (this.picker.listener != null) {
            this.picker.listener.onPathSelected(this.picker.currentPath);
        }
    }
}
