/*
 * Opens the timeclock.db SQLite database at schema version 4 and creates a timestamps table and a
 * name/value settings table. Any version change drops both tables and recreates them, so all
 * stored rows are discarded on upgrade.
 */
package com.dorvotra.timeclock.lite;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class TimeClockDbHelper extends SQLiteOpenHelper {
	public static final String TAG = TimeClockDbHelper.class.getSimpleName();

	public TimeClockDbHelper(Context context) {
		super(context, "timeclock.db", null,
				4);
	}

	/**
	 * Runs raw SQL with no bound arguments and returns the open cursor.
	 */
	public Cursor query(SQLiteDatabase db, String query) {
		return db.rawQuery(query, null);
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		String timeRecordCreateQuery = String.format(
				"CREATE TABLE %s (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
						+ "StartTime TEXT, "
						+ "EndTime TEXT, "
						+ "CountOT INTEGER)",
				"timestamps");

		db.execSQL(timeRecordCreateQuery);

		String settingsCreateQuery = String.format("CREATE TABLE %s ("
				+ "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ "Name TEXT, " + "Value TEXT)", "settings");

		db.execSQL(settingsCreateQuery);

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		String dropTimeStampTable = String.format("DROP TABLE IF EXISTS %s",
				"timestamps");
		db.execSQL(dropTimeStampTable);
		String dropSettingsTable = String.format("DROP TABLE IF EXISTS %s",
				"settings");
		db.execSQL(dropSettingsTable);
		// Recreating after the drops leaves the same empty schema as a fresh install.
		onCreate(db);
	}

}
