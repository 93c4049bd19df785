/*
 * Makes the Back key in the folder picker move to the parent folder and redraw the list, until the
 * picker's root path is reached.
 */
package com.dorvotra.timeclock.lite;

import android.content.DialogInterface;
import android.view.KeyEvent;

import java.io.File;

class FolderBackKeyListener implements DialogInterface.OnKeyListener {
    final FolderPickerDialog picker;

    FolderBackKeyListener(final FolderPickerDialog picker) {
        this.picker = picker;
    }

    @Override
    public boolean onKey(final DialogInterface dialog, final int keyCode, final KeyEvent event) {
        boolean rc = false;
        // Back key goes up one folder until the root path is reached
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN && !this.picker.currentPath.equals(this.picker.rootPath)) {
            this.picker.currentPath = new File(this.picker.currentPath).getParent();
            this.picker.refreshList();
            // Returning true consumes the key. At the root, false leaves Back to the dialog's
            // default handling.
            rc = true;
        }
        return rc;
    }
}
