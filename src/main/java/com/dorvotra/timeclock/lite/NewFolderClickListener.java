/*
 * Shows a dialog asking for a new folder name in the folder picker. OK hands the text field to
 * FolderNameConfirmListener, which creates the folder; Cancel just closes the dialog.
 */
package com.dorvotra.timeclock.lite;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

class NewFolderClickListener implements View.OnClickListener {
	final FolderPickerDialog browser;
	
	NewFolderClickListener(FolderPickerDialog browser) {
		this.browser = browser;
	}

	@Override
	public void onClick(View v) {
        // A new field is created on each click, so every dialog starts empty.
        final EditText input = new EditText(browser.context);

        new AlertDialog.Builder(browser.context)
                .setTitle("New folder name")
                .setView(input)
                .setPositiveButton("OK", new FolderNameConfirmListener(this, input))
                .setNegativeButton("Cancel", null)
                .show();
	}
}
