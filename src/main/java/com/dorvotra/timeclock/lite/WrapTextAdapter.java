/*
 * Array adapter for the folder picker list that lets each row's text wrap. Rows built by
 * ArrayAdapter get wrap-content height and no ellipsis, so long entries show in full over several
 * lines.
 */
package com.dorvotra.timeclock.lite;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

class WrapTextAdapter extends ArrayAdapter {
	final FolderPickerDialog browser;
	
	WrapTextAdapter(FolderPickerDialog browser, Context context, int resource, int textViewResourceId, List objects) {
		super(context, resource, textViewResourceId, objects);
		this.browser = browser;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = super.getView(position, convertView, parent);
		
		// Only TextView rows are changed; any other view is returned as built.
		if (v instanceof TextView) {
			TextView tv = (TextView) v;

			tv.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
			tv.setEllipsize(null);
		}

		return v;
	}
}
