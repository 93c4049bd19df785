/*
 * Puts the SQLite table named timestamps behind the four content-provider calls. The database
 * helper is built once in onCreate, and each later call opens its database through it. No call
 * examines its Uri argument, so every call acts on that one table, and selection, arguments and
 * sort order go to SQLite unchanged.
 */
package com.dorvotra.timeclock.lite;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

/**
 * Serves the timestamps table to the loaders and to TimeClockDao's writes. Every change notifies
 * timestampsUri, which the returned cursors watch, so open lists reload.
 */
public class TimeClockProvider extends ContentProvider {
	public static final Uri timestampsUri = Uri.parse("content://com.dorvotra.timeclock.lite.provider/timestamps");
	private TimeClockDbHelper dbHelper;

	@Override
	public boolean onCreate() {
		dbHelper = new TimeClockDbHelper(getContext());
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Cursor cursor = db.query("timestamps", projection, selection, selectionArgs, null, null, sortOrder);
		// The cursor is registered on the fixed timestampsUri rather than on the Uri passed in, so
		// it hears the notifyChange calls made by the three write methods.
		cursor.setNotificationUri(getContext().getContentResolver(), timestampsUri);
		return cursor;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		// SQLite's insert returns -1 when the row cannot be added, and that number then becomes
		// the last path segment of the returned Uri.
		long id = dbHelper.getWritableDatabase().insert("timestamps", null, values);
		getContext().getContentResolver().notifyChange(timestampsUri, null);
		return Uri.withAppendedPath(timestampsUri, String.valueOf(id));
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		// The count is the number of rows the selection matched; with a null selection SQLite
		// updates every row.
		int count = dbHelper.getWritableDatabase().update("timestamps", values, selection, selectionArgs);
		getContext().getContentResolver().notifyChange(timestampsUri, null);
		return count;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		// With a null selection SQLite deletes every row and returns how many rows there were.
		int count = dbHelper.getWritableDatabase().delete("timestamps", selection, selectionArgs);
		getContext().getContentResolver().notifyChange(timestampsUri, null);
		return count;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}
}
