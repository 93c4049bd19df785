/*
 * Reads and writes the timeclock.db tables for clock stamps and settings. A stamp is a row with a
 * StartTime, and its EndTime is the empty string while it is open; clockIn creates such a row and
 * clockOut fills in its EndTime. Some writes go through the content provider URI, while the other
 * calls open a fresh TimeClockDbHelper and close it in finally. Query helpers return day lists,
 * stamp lists and hour totals, and the slot methods group stamp days into fixed-length periods
 * aligned to a given start date.
 */
package com.dorvotra.timeclock.lite;

import org.joda.time.DateTime;
import org.joda.time.Days;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class TimeClockDao {
	
	/**
	 * Log tag for the Log.d calls in several catch blocks; deleteTimestamp and the date queries
	 * use TimeClockDbHelper.TAG instead.
	 */
	private final String logTag="QueryProvider"; 
	private Context context;

	/**
	 * The context serves the database helper, the content resolver and logException;
	 * getRoundedTotalHours also casts its application context to TimeClockApp.
	 */
	public TimeClockDao(Context context){
		this.context=context;
	}
	
	/**
	 * Writes a finished stamp straight to SQLite and returns the new row id, which stays 0 if an
	 * exception is caught; db.insert itself returns -1 when the row cannot be added.
	 */
	public long insertTimestamp(String start, String end) {
		TimeClockDbHelper dbHelper = new TimeClockDbHelper(context);
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		long id=0;
		try {
			ContentValues values = new ContentValues();
			values.put("StartTime", start);
			values.put("EndTime", end);
			// CountOT is fixed at 1 here, so getRegularHours leaves these rows out.
			values.put("CountOT", 1);	
			id=db.insert("timestamps", null, values);
		} catch (Exception ex) {
			ex.printStackTrace();
			TimeClockCalculator.logException(ex, context);
		} finally {
			// A new helper is opened on every call, so both it and the database are closed here
			// whether or not the insert threw.
			dbHelper.close();
			db.close();
		}
		return id;
	}
	
	/**
	 * Starts a stamp through the content provider, with StartTime set to now and CountOT 0.
	 * Returns true whenever the insert call completes without throwing.
	 */
	public Boolean clockIn(){
		Boolean success=false;
		try {
			ContentValues values = new ContentValues();
			values.put("StartTime", TimeClockCalculator.currentDateString());			
			// An empty EndTime marks the row as open; getOpenTimestampId and the hour totals test
			// for exactly this value.
			values.put("EndTime", "");
			values.put("CountOT", 0);	
			context.getContentResolver().insert(TimeClockProvider.timestampsUri, values);
			success=true;
		} catch (Exception e) {
			Log.d(logTag, e.toString());
		} 	
		return success;
	}	
	
	/**
	 * Overwrites StartTime, EndTime and CountOT on the row whose _id is appended to the selection.
	 * Returns true once update returns, even when no row matched, because the changed-row count is
	 * not read.
	 */
	public Boolean updateTimestamp(TimeStampRecord timestamp){
		Boolean success=false;
		try {
			ContentValues values = new ContentValues();
			values.put("StartTime", timestamp.startTime);
			values.put("EndTime", timestamp.endTime);
			values.put("CountOT", timestamp.countOT);
			context.getContentResolver().update(TimeClockProvider.timestampsUri, values, "_id=" + timestamp.id, null);
			success=true;
		} catch (Exception e) {
			Log.d(logTag, e.toString());
		} 	
		return success;
	}
	
	/**
	 * Deletes one row by _id through the provider; as with updateTimestamp, true means only that
	 * no exception occurred.
	 */
	public Boolean deleteTimestamp(Integer timestampId){
		Boolean success=false;
		try {
			context.getContentResolver().delete(TimeClockProvider.timestampsUri, "_id=" + timestampId, null);
			success=true;
		} catch (Exception e) {
			Log.d(TimeClockDbHelper.TAG, e.toString());
		} 		
		return success;
	}	
	
	/**
	 * Same direct insert as insertTimestamp, except that CountOT comes from the caller and the
	 * result is a success flag instead of the row id.
	 */
	public Boolean insertCompletedTimestamp(String start, String end, int countOT) {
		TimeClockDbHelper dbHelper = new TimeClockDbHelper(context);
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		Boolean success=false;
		try {
			ContentValues values = new ContentValues();
			values.put("StartTime", start);
			values.put("EndTime", end);
			values.put("CountOT", countOT);		
			db.insert("timestamps", null, values);
			success=true;
		} catch (Exception ex) {
			ex.printStackTrace();
			TimeClockCalculator.logException(ex, context);
		} finally {
			dbHelper.close();
			db.close();
		}
		return success;
	}
	
	/**
	 * Reads the Value stored under name, passing name as a bound query argument. Returns null when
	 * no row matches or the query throws, and saveSetting treats that null as a missing setting.
	 * When several rows share the name, the cursor's first row wins.
	 */
	public String getSetting(String name) {
		TimeClockDbHelper dbHelper = new TimeClockDbHelper(context);
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		String value = null;
		Cursor cur = null;
		String query = "SELECT Value FROM settings WHERE Name = ?";
		try {
			cur = db.rawQuery(query, new String[] { name });
			// Checking the count first keeps an empty result at null instead of reading from an
			// empty cursor.
			if (cur.getCount() > 0) {
				cur.moveToFirst();
				value = cur.getString(0);
			}
			cur.close();
		} catch (Exception ex) {
			value = null;
		} finally {
			dbHelper.close();
			db.close();
		}
		return value;
	}	
	
	/**
	 * Closes the open stamp by rewriting its row with the same StartTime and CountOT and with
	 * EndTime set to now. With no open stamp the id is 0, getTimestamp returns null, and reading
	 * startTime throws, which the catch turns into false.
	 */
	public Boolean clockOut() {
		Boolean success=false;
		try {
			Integer timestampId = getOpenTimestampId();
			TimeStampRecord timestamp=getTimestamp(timestampId);
			String start=timestamp.startTime;
			ContentValues values = new ContentValues();
			values.put("StartTime", start);
			values.put("EndTime", TimeClockCalculator.currentDateString());			
			values.put("CountOT", timestamp.countOT);	
			context.getContentResolver().update(TimeClockProvider.timestampsUri,values,"_id=" + timestampId, null);
			success=true;
		} catch (Exception e) {
			Log.d(logTag, e.toString());
		} 	
		return success;
	}	
	
	/**
	 * Loads one row by id. Ids of 0 or below skip the query and give null. A missing id also gives
	 * null, because reading the empty cursor throws and the catch leaves record unset.
	 */
	public TimeStampRecord getTimestamp(Integer timestampId){
		TimeStampRecord record = null;
		if (timestampId > 0) {
			TimeClockDbHelper dbHelper = new TimeClockDbHelper(context);
			SQLiteDatabase db = dbHelper.getReadableDatabase();
			Cursor cur = null;
			String query = "SELECT _id, StartTime, EndTime, CountOT"
					+ " FROM timestamps WHERE _id = "
					+ timestampId;
			try {
				cur = db.rawQuery(query, null);
				cur.moveToFirst();
				record = new TimeStampRecord(cur.getInt(0), cur.getString(1),
						cur.getString(2), cur.getInt(3));
			} catch (Exception ex) {
				TimeClockCalculator.logException(ex, context);
			} finally {
				// cur stays null when rawQuery itself threw.
				if (cur != null)
					cur.close();
				dbHelper.close();
				db.close();
			}
		}
		return record;
	}
	
	/**
	 * With no open record, returns a DateTime built with no arguments.
	 */
	public DateTime getOpenDate(){
		DateTime openDate;
		// 0 from getOpenTimestampId means there is no open stamp.
		Integer timestampId=getOpenTimestampId();
		if(timestampId > 0){
			String startTime=getTimestamp(timestampId).startTime;
			// StartTime is parsed by Joda's ISO string conversion, so the stored text must be in a
			// form that conversion accepts.
			openDate=new DateTime(startTime);
		}
		else{
			openDate=new DateTime();	
		}
		return openDate;
	}
	
	/**
	 * Empties the timestamps table in one statement and leaves the settings table untouched.
	 */
	public Boolean deleteAllTimestamps() {
		TimeClockDbHelper dbHelper = new TimeClockDbHelper(context);
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		Boolean success=false;
		try {
			db.delete("timestamps", null, null);			
			success=true;
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			dbHelper.close();
			db.close();
		}
		return success;
	}	
	
	/**
	 * Returns the _id of a row whose EndTime is empty, or 0 when there is no such row or the query
	 * fails.
	 */
	public Integer getOpenTimestampId(){
		Integer timestampId = 0;
		TimeClockDbHelper dbHelper = new TimeClockDbHelper(context);
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Cursor cur = null;
		String query = "SELECT _id FROM timestamps"
				+ " WHERE EndTime = ''";
		try {			
			cur = dbHelper.query(db, query);
			// Each row overwrites the previous id, so when several rows are open, the last one the
			// cursor yields is returned.
			for(cur.moveToFirst();!cur.isAfterLast();cur.moveToNext()){
				timestampId = cur.getInt(0);
			} 
			cur.close();
		} catch (Exception ex) {
			ex.printStackTrace();
			TimeClockCalculator.logException(ex, context);
		} finally {
			dbHelper.close();
			db.close();
		}
		return timestampId;
	}	
	
	/**
	 * Inserts the setting when getSetting returned null and otherwise updates every row with this
	 * Name. getSetting runs on its own connection before this method opens the writable one.
	 */
	public Boolean saveSetting(String name,String value){
		Boolean success=false;
		String setting = getSetting(name);		
		TimeClockDbHelper dbHelper = new TimeClockDbHelper(context);
		SQLiteDatabase db = dbHelper.getWritableDatabase();		
		try {
			ContentValues values = new ContentValues();
			values.put("Name", name);			
			values.put("Value", value);	
			if (setting==null)
				db.insert("settings", null, values);
			else
				db.update("settings", values, "Name = ?", new String[] { name });
			success=true;
		} catch (Exception e) {
			Log.d(logTag, e.toString());
		} finally {
			dbHelper.close();
			db.close();
		}
		return success;
	}	
	
	/**
	 * Returns the stamps whose StartTime text contains date as yyyy-MM-dd, ordered by
	 * datetime(StartTime), or an empty list on failure.
	 */
	public List getTimestampsForDate(DateTime date) {
		List timestamps = new ArrayList();
		TimeClockDbHelper dbHelper = new TimeClockDbHelper(context);
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Cursor cur = null;
		String query = "SELECT _id, StartTime, EndTime, CountOT"
				+ " FROM timestamps WHERE"
				+ " StartTime like '%"
				+ date.toString(DateTimeFormat.forPattern("yyyy-MM-dd")) + "%" + "' ORDER BY datetime("
				+ "StartTime)";
		try {			
			cur = db.rawQuery(query, null);
			cur.moveToFirst();
			while (!cur.isAfterLast()) {
				timestamps.add(new TimeStampRecord(cur.getInt(0), cur.getString(1),
						cur.getString(2), cur.getInt(3)));
				cur.moveToNext();
			}
			cur.close();
		} catch (Exception ex) {
			TimeClockCalculator.logException(ex, context);
			ex.printStackTrace();			
		} finally {
			dbHelper.close();
			db.close();
		}
		return timestamps;

	}
	
	/**
	 * Returns, newest first, the start dates of back-to-back slots that are duration days long and
	 * aligned to startDate, keeping only slots that hold a stamp day from the last 14 days.
	 * Example: with startDate on day 0, duration 7 and stamp days 10 and 20, the shift loop moves
	 * the slot to days 7 to 13. The walk then adds 14 because day 20 lies in 14 to 20, skips 21,
	 * and the result is [14, 7].
	 */
	public List getRecentSlots(DateTime startDate, int duration){
		List slots = new ArrayList();
		try {		
			// Get the distinct dates of the last 14 days
			List slotslist = new ArrayList();
			List dates = getRecentDates();
			if (dates.size() > 0) {

				DateTime startDay = (DateTime) dates.get(0);
				DateTime endDay = (DateTime) dates.get(dates.size() - 1);

				DateTime slotStartDate = startDate;
				// Slots include both ends: seven days starting on day 0 end on day 6.
				DateTime slotEndDate = slotStartDate.plusDays(duration).minusDays(1);

				// Shift the slot until it contains the first date
				while ((!slotStartDate.isBefore(startDay) && !slotStartDate
						.isEqual(startDay))
						|| (!slotEndDate.isAfter(startDay) && !slotEndDate
								.isEqual(startDay))) {
					// Steps one whole slot back when startDay is earlier than the slot start, and
					// one whole slot forward otherwise, so the slots stay aligned to startDate.
					if (startDay.isBefore(slotStartDate)) {
						slotStartDate = slotStartDate.minusDays(duration);
						slotEndDate = slotStartDate.plusDays(duration).minusDays(1);
					} else {
						slotStartDate = slotStartDate.plusDays(duration);
						slotEndDate = slotStartDate.plusDays(duration).minusDays(1);
					}
				}

				// The first slot is added without a check, because the shift loop leaves startDay
				// inside it.
				slotslist.add(slotStartDate);

				// Moves forward one slot per pass while endDay is on or after the current slot's
				// end. A slot is kept only if some stamp day falls inside it, so periods with no
				// stamps are skipped.
				while (endDay.isAfter(slotEndDate) || endDay.isEqual(slotEndDate)) {
					slotStartDate = slotStartDate.plusDays(duration);
					slotEndDate = slotStartDate.plusDays(duration).minusDays(1);
					Boolean inslot = false;
					for (Object d : dates) {
						DateTime dt = (DateTime) d;
						if ((dt.isAfter(slotStartDate) || dt.isEqual(slotStartDate))
								&& (dt.isBefore(slotEndDate) || dt.isEqual(slotEndDate))) {
							inslot = true;
							break;
						}
					}
					if (inslot) {
						slotslist.add(slotStartDate);
					}
				}
			}
			// Adding each entry at index 0 reverses the ascending list, so the most recent slot
			// comes first.
			for (Object d : slotslist) {
				DateTime slotStart = (DateTime) d;
				slots.add(0, slotStart);
			}
		} catch (Exception e) {
			TimeClockCalculator.logException(e, context);
			e.printStackTrace();
		}
		return slots; 		
	}	
	
	/**
	 * Same slot walk as getRecentSlots, but bounded by every distinct stamp day from
	 * getDistinctDates instead of the last 14 days.
	 */
	public List getSlots(DateTime startDate,int duration){
		List slots = new ArrayList();
		try {		
			// Get all distinct dates from start to end
			List slotslist = new ArrayList();
			List dates = getDistinctDates();
			if (dates.size() > 0) {

				DateTime startDay = (DateTime) dates.get(0);
				DateTime endDay = (DateTime) dates.get(dates.size() - 1);

				DateTime slotStartDate = startDate;
				DateTime slotEndDate = slotStartDate.plusDays(duration).minusDays(1);

				// Shift the slot until it contains the first date
				while ((!slotStartDate.isBefore(startDay) && !slotStartDate
						.isEqual(startDay))
						|| (!slotEndDate.isAfter(startDay) && !slotEndDate
								.isEqual(startDay))) {
					if (startDay.isBefore(slotStartDate)) {
						slotStartDate = slotStartDate.minusDays(duration);
						slotEndDate = slotStartDate.plusDays(duration).minusDays(1);
					} else {
						slotStartDate = slotStartDate.plusDays(duration);
						slotEndDate = slotStartDate.plusDays(duration).minusDays(1);
					}
				}

				slotslist.add(slotStartDate);

				while (endDay.isAfter(slotEndDate) || endDay.isEqual(slotEndDate)) {
					slotStartDate = slotStartDate.plusDays(duration);
					slotEndDate = slotStartDate.plusDays(duration).minusDays(1);
					Boolean inslot = false;
					for (Object d : dates) {
						DateTime dt = (DateTime) d;
						if ((dt.isAfter(slotStartDate) || dt.isEqual(slotStartDate))
								&& (dt.isBefore(slotEndDate) || dt.isEqual(slotEndDate))) {
							inslot = true;
							break;
						}
					}
					if (inslot) {
						slotslist.add(slotStartDate);
					}
				}
			}
			for (Object d : slotslist) {
				DateTime slotStart = (DateTime) d;
				slots.add(0, slotStart);
			}
		} catch (Exception e) {
			TimeClockCalculator.logException(e, context);
			e.printStackTrace();
		}
		return slots; 		
	}
	
	/**
	 * Returns a list holding the start of the slot that contains endDate's day, using slots of
	 * duration days aligned to startDate. The walk uses one date as both its first and last day,
	 * so once that slot is found, the forward pass adds nothing more.
	 */
	public List getSlotsUntil(DateTime startDate, int duration, DateTime endDate) {
		List slots = new ArrayList();
		try {
			List slotslist = new ArrayList();
			List dates=new ArrayList();
			// Taking the start of day drops the time, so slot bounds are compared against
			// midnight.
			dates.add(endDate.withTimeAtStartOfDay());
			if (dates.size() > 0) {

				DateTime startDay = (DateTime) dates.get(0);
				DateTime endDay = (DateTime) dates.get(dates.size() - 1);

				DateTime slotStartDate = startDate;
				DateTime slotEndDate = slotStartDate.plusDays(duration).minusDays(1);

				// Shift the slot until it contains the first date
				while ((!slotStartDate.isBefore(startDay) && !slotStartDate
						.isEqual(startDay))
						|| (!slotEndDate.isAfter(startDay) && !slotEndDate
								.isEqual(startDay))) {
					// Going back still moves one slot per pass. Going forward jumps by as many
					// whole slots as fit before startDay, so a distant startDate needs few passes.
					if (startDay.isBefore(slotStartDate)) {
						slotStartDate = slotStartDate.minusDays(duration);
						slotEndDate = slotStartDate.plusDays(duration).minusDays(1);
					} else {
						// Jump forward by whole slots
						int days = Days.daysBetween(slotStartDate,startDay).getDays();
						// Integer division truncates to whole slots. For example, 30 days and
						// 14-day slots give 2, so the jump is 28 days.
						int slotCount = days / duration;
						int jumpDays = slotCount * duration;
						slotStartDate = slotStartDate
								.plusDays(jumpDays);
						slotEndDate = slotStartDate.plusDays(duration).minusDays(1);
					}
				}

				slotslist.add(slotStartDate);

				while (endDay.isAfter(slotEndDate) || endDay.isEqual(slotEndDate)) {
					slotStartDate = slotStartDate.plusDays(duration);
					slotEndDate = slotStartDate.plusDays(duration).minusDays(1);
					Boolean inslot = false;
					for (Object d : dates) {
						DateTime dt = (DateTime) d;
						if ((dt.isAfter(slotStartDate) || dt.isEqual(slotStartDate))
								&& (dt.isBefore(slotEndDate) || dt.isEqual(slotEndDate))) {
							inslot = true;
							break;
						}
					}
					if (inslot) {
						slotslist.add(slotStartDate);
					}
				}
			}
			for (Object d : slotslist) {
				DateTime slotStart = (DateTime) d;
				slots.add(0, slotStart);
			}
		} catch (Exception e) {
			TimeClockCalculator.logException(e, context);
			e.printStackTrace();
		}
		return slots;
	}	
	
	/**
	 * Returns distinct stamp days, ascending and as midnight DateTimes, that lie between startDate
	 * and endDate and are also later than 14 days before now. substr(StartTime,0,11) takes the
	 * first ten characters, the yyyy-MM-dd part, before date() is applied. Both bounds are passed
	 * as full ISO strings from toString().
	 */
	public List getRecentDatesBetween(DateTime startDate,DateTime endDate){
		List dates = new ArrayList();
		TimeClockDbHelper dbHelper = new TimeClockDbHelper(context);
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Cursor cur = null;
		String query = "SELECT DISTINCT date(substr(StartTime"
				+ ",0,11)) as StartTime FROM "
				+ "timestamps WHERE date(substr("
				+ "StartTime,0,11)) >= " + "date('"
				+ startDate.toString() + "') AND "
				+ "date(substr(StartTime,0,11)) <= "
				+ "date('" + endDate.toString() + "') AND "
				+ "date(substr(StartTime,0,11)) > "
				+ "date('now','-14 day') ORDER BY date(substr("
				+ "StartTime,0,11))";
		try {
			cur = db.rawQuery(query, null);
			cur.moveToFirst();
			while (!cur.isAfterLast()) {
				String d = cur.getString(0);
				// new DateTime on a yyyy-MM-dd string gives midnight of that day in the default
				// zone.
				dates.add(new DateTime(d));
				cur.moveToNext();
			}
			cur.close();
		} catch (Exception ex) {
			Log.d(TimeClockDbHelper.TAG, ex.toString());
		} finally {
			dbHelper.close();
			db.close();
		}
		return dates;
	}	
	
	/**
	 * Same distinct-day query as getRecentDatesBetween without the 14-day limit, and with both
	 * bounds formatted as yyyy-MM-dd.
	 */
	public List getDatesBetween(DateTime startDate,DateTime endDate){
		
		List dates = new ArrayList();
		TimeClockDbHelper dbHelper = new TimeClockDbHelper(context);
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Cursor cur = null;
		String query = "SELECT DISTINCT date(substr(StartTime"
				+ ",0,11)) as StartTime FROM "
				+ "timestamps WHERE date(substr("
				+ "StartTime,0,11)) >= " + "date('"
				+ startDate.toString("yyyy-MM-dd") + "') AND "
				+ "date(substr(StartTime,0,11)) <= "
				+ "date('" + endDate.toString("yyyy-MM-dd") + "') ORDER BY date(substr("
				+ "StartTime,0,11))";
		try {
			cur = db.rawQuery(query, null);
			cur.moveToFirst();
			while (!cur.isAfterLast()) {
				String d = cur.getString(0);
				dates.add(new DateTime(d));
				cur.moveToNext();
			}
			cur.close();
		} catch (Exception ex) {
			Log.d(TimeClockDbHelper.TAG, ex.toString());
		} finally {
			dbHelper.close();
			db.close();
		}
		return dates;
	}
	
	/**
	 * Sums rounded hours per record, then rounds the total again with weekStart. An open record
	 * (empty EndTime) uses a no-argument DateTime as its end.
	 */
	public double getRoundedTotalHours(DateTime date){
		double totalHours=0;
		List timestampsForDate=getTimestampsForDate(date);
		TimeClockApp app=(TimeClockApp) context.getApplicationContext();
		// The rounding setting is read from the application object and passed to roundHours.
		int hoursRounded=app.getHoursRounded();
		for (Object o : timestampsForDate) {
			TimeStampRecord record = (TimeStampRecord) o;
			DateTime startTime = new DateTime(record.startTime);
			DateTime endTime = record.endTime.equals("") ? new DateTime() : new DateTime(record.endTime);
			totalHours+=TimeClockCalculator.roundedHoursBetween(startTime, endTime);
		}
		return TimeClockCalculator.roundHours(totalHours, hoursRounded);
	}
	
	/**
	 * Sums unrounded hours over the day's stamps from getTimestampsForDate; an open stamp counts
	 * up to the current time.
	 */
	public double getTotalHours(DateTime date) {
		double totalHours = 0;
		List timestampsForDate = getTimestampsForDate(date);
		for (Object o : timestampsForDate) {
			TimeStampRecord record = (TimeStampRecord) o;
			DateTime startTime = new DateTime(record.startTime);
			DateTime endTime = record.endTime.equals("") ? new DateTime() : new DateTime(record.endTime);
			totalHours+=TimeClockCalculator.hoursBetween(startTime, endTime);
		}
		return totalHours;
	}	

	/**
	 * Like getTotalHours, over the stamps that count towards overtime (CountOT 0).
	 */
	public double getRegularHours(DateTime date) {
		double regularHours = 0;
		List timestampsForDate = getTimestampsForDate(date);
		for (Object o : timestampsForDate) {
			TimeStampRecord record = (TimeStampRecord) o;
			if (record.countOT == 0) {
				DateTime endTime = record.endTime.equals("") ? new DateTime() : new DateTime(record.endTime);
				regularHours+=TimeClockCalculator.hoursBetween(new DateTime(record.startTime), endTime);
			}
		}
		return regularHours;
	}

	/**
	 * Returns stamps whose StartTime day falls from startDate through endDate, oldest first;
	 * BETWEEN on yyyy-MM-dd text includes both ends. date(StartTime) is NULL for text SQLite
	 * cannot parse, so such rows are left out.
	 */
	public List getTimestampsBetween(DateTime startDate, DateTime endDate) {
		List timestamps = new ArrayList();
		DateTimeFormatter df=DateTimeFormat.forPattern("yyyy-MM-dd");
		String start=startDate.toString(df);
		String end=endDate.toString(df);
		TimeClockDbHelper dbHelper = new TimeClockDbHelper(context);
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Cursor cur = null;
		String query = "SELECT _id, StartTime, EndTime, CountOT"
				+ " FROM timestamps" + 
				" WHERE date(" + 
					"StartTime) BETWEEN '"+start+"' AND '"+ end +
				"' ORDER BY datetime(StartTime) ASC";
		try {			
			cur = db.rawQuery(query, null);
			cur.moveToFirst();
			while (!cur.isAfterLast()) {
				timestamps.add(new TimeStampRecord(cur.getInt(0), cur.getString(1), cur.getString(2), cur.getInt(3)));
				cur.moveToNext();
			}
			cur.close();
		} catch (Exception ex) {
			TimeClockCalculator.logException(ex, context);
		} finally {
			dbHelper.close();
			db.close();
		}
		return timestamps;
	}
	
	/**
	 * Returns every stamp ordered by datetime(StartTime), or an empty list if the query fails.
	 */
	public List getAllTimestamps() {
		List timestamps = new ArrayList();
		TimeClockDbHelper dbHelper = new TimeClockDbHelper(context);
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Cursor cur = null;
		String query = "SELECT _id, StartTime, EndTime, CountOT"
				+ " FROM timestamps"
				+ " ORDER BY datetime(StartTime)";
		try {			
			cur = db.rawQuery(query, null);
			cur.moveToFirst();
			while (!cur.isAfterLast()) {
				timestamps.add(new TimeStampRecord(cur.getInt(0), cur.getString(1),
						cur.getString(2), cur.getInt(3)));
				cur.moveToNext();
			}
			cur.close();
		} catch (Exception ex) {
			ex.printStackTrace();
			TimeClockCalculator.logException(ex, context);
		} finally {
			dbHelper.close();
			db.close();
		}
		return timestamps;
	}	
	
	/**
	 * Returns distinct stamp days later than 14 days before now, in ascending order; SQLite
	 * evaluates 'now' in UTC. getRecentSlots takes the first and last entries as its range.
	 */
	public List getRecentDates() {
		TimeClockDbHelper dbHelper = new TimeClockDbHelper(context);
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		List dates = new ArrayList();
		Cursor cur = null;
		String query = "SELECT DISTINCT date(substr(StartTime"
				+ ",0,11)) as StartTime FROM "
				+ "timestamps WHERE date(substr("
				+ "StartTime,0,11)) > "
				+ "date('now','-14 day') ORDER BY date(substr("
				+ "StartTime,0,11))";
		try {
			cur = db.rawQuery(query, null);
			cur.moveToFirst();
			while (!cur.isAfterLast()) {
				String d = cur.getString(0);
				dates.add(new DateTime(d));
				cur.moveToNext();
			}
			cur.close();
		} catch (Exception ex) {
			Log.d(TimeClockDbHelper.TAG, ex.toString());
		} finally {
			dbHelper.close();
			db.close();
		}
		return dates;
	}
	
	/**
	 * Returns every distinct stamp day in ascending order; getSlots takes the first and last
	 * entries as its range.
	 */
	public List getDistinctDates() {
		TimeClockDbHelper dbHelper = new TimeClockDbHelper(context);
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		List dates = new ArrayList();
		Cursor cur = null;
		String query = "SELECT DISTINCT date(substr(StartTime"
				+ ",0,11)) as StartTime FROM "
				+ "timestamps ORDER BY date(substr("
				+ "StartTime,0,11))";
		try {
			cur = db.rawQuery(query, null);
			cur.moveToFirst();
			while (!cur.isAfterLast()) {
				String d = cur.getString(0);
				dates.add(new DateTime(d));
				cur.moveToNext();
			}
			cur.close();
		} catch (Exception ex) {
			Log.d(TimeClockDbHelper.TAG, ex.toString());
		} finally {
			dbHelper.close();
			db.close();
		}
		return dates;
	}	
	
}
