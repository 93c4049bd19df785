/*
 * Runs when the user confirms a new folder name. It asks the folder picker to create that folder
 * under its current path. On success it moves the picker into the new folder and refreshes the
 * list; otherwise it shows a short toast.
 */
package com.dorvotra.timeclock.lite;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Toast;

class FolderNameConfirmListener implements DialogInterface.OnClickListener {
	final NewFolderClickListener parent;
	private final EditText input;

	FolderNameConfirmListener(NewFolderClickListener parent, EditText input) {
		this.parent = parent;
		this.input = input;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		String newFolderName = input.getText().toString();

		// The name is appended as typed after a "/" separator; for example, current path /sdcard
		// and name Logs give /sdcard/Logs.
		if (parent.browser.createFolder(parent.browser.currentPath + "/" + newFolderName)) {
			parent.browser.currentPath = parent.browser.currentPath + "/" + newFolderName;
			parent.browser.refreshList();
		} else {
			Toast.makeText(
					parent.browser.context,
					"Failed to create '" + newFolderName + "' folder",
					Toast.LENGTH_SHORT).show();
		}
	}
}
