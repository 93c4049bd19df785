/*
 * Shows an AlertDialog for browsing folders under external storage and picking one.
 * showFolderDialog canonicalises the start path, lists its subfolders and builds the dialog. The
 * listener classes then share this object's fields: they set currentPath and call refreshList to
 * redraw the list and the header. refreshList refills the list that the adapter was built on, so
 * it only works after showFolderDialog has run. The OK button passes currentPath to the
 * PathCallback.
 */
package com.dorvotra.timeclock.lite;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Environment;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FolderPickerDialog {
	Context context;
	/**
	 * Lower limit for Back navigation: the canonical external storage path, or its absolute form
	 * when canonicalising fails.
	 */
	String rootPath = "";
	String currentPath = "";
	/**
	 * Backs folderAdapter, so it is refilled in place rather than replaced. It stays null until
	 * showFolderDialog runs.
	 */
	private List folderNames = null;
	PathCallback listener = null;
	private TextView pathView;
	private ArrayAdapter folderAdapter = null;
	/**
	 * Read only while buildDialog runs, so setNewFolderEnabled must be called before
	 * showFolderDialog to take effect.
	 */
	private boolean newFolderEnabled = true;
	
	public FolderPickerDialog(Context c, PathCallback pc) {
		this.context = c;
		this.rootPath = Environment.getExternalStorageDirectory().getAbsolutePath();
		this.listener = pc;
		try {
			this.rootPath = new File(rootPath).getCanonicalPath();
		} catch (IOException ioe) {
		}
	}
	
	private AlertDialog.Builder buildDialog(String title, List data, DialogInterface.OnClickListener itemListener) {
		AlertDialog.Builder b = new AlertDialog.Builder(this.context);
		LinearLayout dialogLayout = new LinearLayout(this.context);
		dialogLayout.setOrientation(LinearLayout.VERTICAL);
		this.pathView = new TextView(this.context);
		this.pathView.setLayoutParams(
				new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT,
				        ViewGroup.LayoutParams.WRAP_CONTENT));
		this.pathView.setTextAppearance(this.context, android.R.style.TextAppearance_Large);
		this.pathView.setTextColor(this.context.getResources().getColor(android.R.color.white));
		this.pathView.setGravity(Gravity.CENTER);
		this.pathView.setText(title);
		
		Button newFolder = new Button(this.context);
		newFolder.setLayoutParams(
				new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT));
		newFolder.setText("New folder");
		newFolder.setOnClickListener(new NewFolderClickListener(this));
		if (!this.newFolderEnabled)
			newFolder.setVisibility(View.GONE);
		
		dialogLayout.addView(this.pathView);
		dialogLayout.addView(newFolder);
		b.setCustomTitle(dialogLayout);
		
		this.folderAdapter = createAdapter(data);
		// No item is preselected (-1). A tap goes to itemListener and leaves the dialog open, so
		// the user can keep descending.
		b.setSingleChoiceItems(this.folderAdapter, -1, itemListener);
		// Not cancelable, so Back or a touch outside does not dismiss the dialog; only the OK and
		// Cancel buttons close it.
		b.setCancelable(false);
		
		return b;
	}
	
	private ArrayAdapter createAdapter(List d) {
		return new WrapTextAdapter(this, this.context, android.R.layout.select_dialog_item, android.R.id.text1, d);
	}
	
	final void refreshList() {
		this.folderNames.clear();
		this.folderNames.addAll(listSubfolders(this.currentPath));
		this.pathView.setText(this.currentPath);
		this.folderAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Returns true only if the path did not exist and mkdir created it. mkdir does not create
	 * missing parent folders.
	 */
	final boolean createFolder(String path) {
		File f = new File(path);
		if (!f.exists()) {
			return f.mkdir();
		}
		return false;
	}
	
	private List listSubfolders(String root) {
		List fileList = new ArrayList();
		try {
			File file = new File(root);
			if (file.exists() && file.isDirectory()) {
				// listFiles can return null, for example for an unreadable folder. The catch below
				// then leaves the list empty.
				for (File subFile : file.listFiles()) {
					if (subFile.isDirectory()) {
						fileList.add(subFile.getName());
					}
				}
			} else {
				return fileList;
			}
		} catch (Exception e) { }
		// Reached only for an existing directory. The sort uses NameComparator's case-sensitive
		// order.
		Collections.sort(fileList, new NameComparator(this));
		return fileList;
	}
	
	public void showFolderDialog(String path) {
		// Fall back to the root path when the given path is not an existing directory.
		File pathCheck = new File(path);
		if (!pathCheck.exists() || !pathCheck.isDirectory()) {
			path = this.rootPath;
		}
		try {
			// The canonical form resolves ".." and links, so FolderBackKeyListener's string
			// comparison with rootPath can match. If this fails, no dialog is shown.
			path = new File(path).getCanonicalPath();
		} catch (IOException ioe) {
			return;
		}
		this.currentPath = path;
		this.folderNames = listSubfolders(this.currentPath);
		AlertDialog.Builder ab = 
				this.buildDialog(path, 
						this.folderNames, 
						new FolderChoiceListener(this));
		ab.setPositiveButton("OK", new FolderPickOkListener(this))
		  .setNegativeButton("Cancel", null);
		AlertDialog a = ab.create();
		a.setOnKeyListener(new FolderBackKeyListener(this));
		a.show();
	}
	
	public void setNewFolderEnabled(boolean enabled) {
		this.newFolderEnabled = enabled;
	}
}
