/*
 * Static helpers for the app's time and pay arithmetic. They round hours to hundredths or to
 * quarter, half or whole hours; parse and format Joda-Time dates; and split worked hours into
 * regular, overtime (1.5×) and double-time (2×) for display and pay. The period methods walk day
 * by day through records from TimeClockDao and group the days into seven-day blocks from
 * periodStart for the weekly limit. Settings come from the default SharedPreferences and from
 * TimeClockApp getters. A ringer-mode switch for clocking in or out and an optional debug log file
 * complete the set.
 */
package com.dorvotra.timeclock.lite;

import org.joda.time.DateTime;
import org.joda.time.Days;
import org.joda.time.Minutes;
import org.joda.time.format.DateTimeFormat;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.List;
import java.util.Locale;

public class TimeClockCalculator {
	/**
	 * Snaps the fractional part: below .25 rounds down, up to below .75 becomes .5, and anything
	 * higher rounds up. For example, 7.2 gives 7.0, 7.3 gives 7.5 and 7.8 gives 8.0. floor is used
	 * for negatives, so -0.3 (fraction .7) gives -0.5.
	 */
	private static double roundToHalfHour(double d) {
		double value = d;
		double half = 0.50;
		double full = 1.00;
	    double floor = Math.floor(value);
	    double dec = value - floor;
	    if (dec >= 0 && dec < 0.25) {
	        value = floor;
	    } else if (dec > 0.24 && dec < 0.75) {
	        value = floor + half;
	    } else {
	        value = floor + full;
	    }
	    return value;
	}

	/**
	 * A fraction of .5 or more rounds up: 7.5 gives 8.0, and 7.49 gives 7.0.
	 */
	private static double roundToWholeHour(double d) {
		double value = d;
		double half = 0.50;
		double full = 1.00;
	    double floor = Math.floor(value);
	    double dec = value - floor;
	    if (dec >= 0 && dec < half) {
	        value = floor;
	    } else {
	        value = floor + full;
	    }
	    return value;
	}
	
	public static double roundTwoPlaces(double d) {
		// Math.round rounds halves upward. For example, 0.125 becomes 12.5, then 13, then 0.13.
		return Math.round(d * 100.0)/100.0;
	}
	
	public static double roundHundredths(double d) {
		// "#.##" uses DecimalFormat's default half-even rounding, and the Locale.US symbols keep
		// "." as the separator so Double.valueOf can parse the text on any device locale. For
		// example, 7.456 becomes "7.46", then 7.46.
		return Double.valueOf(new DecimalFormat("#.##", new DecimalFormatSymbols(Locale.US)).format(d));
	}
	
	private static double roundToQuarterHour(double d) {
		double value = d;
		double quarter = 0.25;
		double half = 0.50;
		double threequarters = 0.75;
		double full = 1.00;
		double floor = Math.floor(value);
		double dec = value - floor;
		// Band edges fall near the eighths. For example, 7.10 gives 7.0, 7.40 gives 7.5 and 7.90
		// gives 8.0. Where bands overlap, for example a fraction between .12 and .13, the earlier
		// branch wins.
		if (dec >= 0 && dec < 0.13) {
			value = floor;
		} else if (dec > 0.12 && dec < 0.38) {
			value = floor + quarter;
		} else if (dec > 0.37 && dec < 0.63) {
			value = floor + half;
		} else if (dec > 0.62 && dec < 0.88) {
			value = floor + threequarters;
		} else {
			value = floor + full;
		}
		return value;
	}
	
	public static double roundHours(double d, int roundType) {
		double value = d;
		// Every branch ends in roundHundredths, so results carry at most two decimals. Codes
		// outside 1 to 4, such as 0, get plain hundredths.
		switch(roundType) {
			case 1: value = roundHundredths(d); break; // Two Places
			case 2: value = roundHundredths(roundToQuarterHour(d)); break; // Quarter hour
			case 3: value = roundHundredths(roundToHalfHour(d)); break; // Half hour
			case 4: value = roundHundredths(roundToWholeHour(d)); break; // Whole hour
			default: value = roundHundredths(d); break; // Two places
		}
		return value;
	}
	
	public static long minutesBetween(DateTime start, DateTime stop) {
		// Joda counts whole minutes and truncates seconds. The result is negative when stop is
		// before start.
		return Minutes.minutesBetween(start, stop).getMinutes();
	}
	
	public static double hoursBetween(DateTime start, DateTime stop) {
		return Minutes.minutesBetween(start, stop).getMinutes() / 60.0;
	}
	
	public static double roundedHoursBetween(DateTime start, DateTime stop) {
		// For example, 95 minutes gives 1.58333 hours, which becomes 1.58.
		return roundTwoPlaces(hoursBetween(start, stop));
	}
	
	public static DateTime newDate(int month, int day, int year, int hour, int minute) {
		// The parameters run month, day, year, but Joda takes year, month, day; seconds are fixed
		// at 0. Out-of-range values such as month 13 make the DateTime constructor throw.
		return new DateTime(year, month, day, hour, minute, 0);
	}
	
	public static DateTime parseDate(String date) {
		int y = 0, m = 0, d = 0;
		// The separators are tried in the order ".", "-", "/". A four-character first field is
		// read as year, month, day; otherwise the fields are read as month, day, year.
		if (date.indexOf(".") > -1) {
			String[] dates = date.split("\\.", 0);
			if (dates[0].length() == 4) {
				y = Integer.parseInt(dates[0]);
				m = Integer.parseInt(dates[1]);
				d = Integer.parseInt(dates[2]);
			} else {
				y = Integer.parseInt(dates[2]);
				m = Integer.parseInt(dates[0]);
				d = Integer.parseInt(dates[1]);
			}
		} else if (date.indexOf("-") > -1) {
			String[] dates = date.split("-");
			if (dates[0].length() == 4) {
				y = Integer.parseInt(dates[0]);
				m = Integer.parseInt(dates[1]);
				d = Integer.parseInt(dates[2]);
			} else {
				y = Integer.parseInt(dates[2]);
				m = Integer.parseInt(dates[0]);
				d = Integer.parseInt(dates[1]);
			}
		} else if (date.indexOf("/") > -1) {
			String[] dates = date.split("/");
			if (dates[0].length() == 4) {
				y = Integer.parseInt(dates[0]);
				m = Integer.parseInt(dates[1]);
				d = Integer.parseInt(dates[2]);
			} else {
				y = Integer.parseInt(dates[2]);
				m = Integer.parseInt(dates[0]);
				d = Integer.parseInt(dates[1]);
			}
		}
		// With no separator, y, m and d stay 0, and month 0 makes this constructor throw. Fewer
		// than three fields or non-numeric fields throw earlier.
		return new DateTime(y, m, d, 0, 0);
	}
	
	public static CharSequence formatWeekday(DateTime dt) {
		// "EEEE" gives the full weekday name in the default locale.
		return dt.toString(DateTimeFormat.forPattern("EEEE"));
	}
	
	/**
	 * Maps the English names Sunday to Saturday onto 1 to 7, case-sensitively. Any other text,
	 * including weekday names in other locales, gives 0, and null throws.
	 */
	public static int dayNumber(String name) {
		int i = 0;
		if (name.equals("Sunday")) {
			i = 1;
		} else if (name.equals("Monday")) {
			i = 2;
		} else if (name.equals("Tuesday")) {
			i = 3;
		} else if (name.equals("Wednesday")) {
			i = 4;
		} else if (name.equals("Thursday")) {
			i = 5;
		} else if (name.equals("Friday")) {
			i = 6;
		} else if (name.equals("Saturday")) {
			i = 7;
		}
		return i;
	}
	
	public static String formatDateTime(DateTime dt) {
		return dt.toString(DateTimeFormat.forPattern("MM-dd-yyyy HH:mm:ss"));
	}
	
	public static String formatTime(DateTime dt) {
		// "hh" is the 12-hour clock and "aa" the half-day marker, so 14:05 prints as 02:05 PM in
		// an English locale.
		return dt.toString(DateTimeFormat.forPattern("hh:mm aa"));
	}
	
	public static String formatDate(DateTime dt) {
		return dt.toString(DateTimeFormat.forPattern("MM/dd/yyyy"));
	}
	
	public static String currentDateString() {
		// Joda prints the current instant as ISO-8601 text in the default time zone.
		return new DateTime().toString();
	}
	
	public static String getDataDir(Context context) throws PackageManager.NameNotFoundException {
		// Reads this package's own ApplicationInfo to get the path of its private data directory.
		return context.getApplicationContext().getPackageManager().getPackageInfo(context.getPackageName(), 0).applicationInfo.dataDir;
	}
	
	/**
	 * When overtime is on, hours are split at the dailyRegularHours and dailyDoubletimeHours settings
	 * (default 8 and 12). Example: 13 h gives R 8, OT (13-8)-(13-12)=4, DT 1. Non-numeric settings
	 * make parseInt throw.
	 */
	public static String formatHours(Context context, double hours) {
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
		TimeClockApp global = (TimeClockApp)(context.getApplicationContext());
		String formattedHours = "";
		Boolean calculateOvertime = settings.getBoolean("calculateOT", false);
		// Rounding comes from TimeClockApp, but the two thresholds are parsed here from setting
		// strings, unlike formatPeriodSummary, which reads them from TimeClockApp getters.
		int hoursRounded = global.getHoursRounded();
		int regularHours = Integer.parseInt(settings.getString("dailyRegularHours", "8"));
		int doubleHours = Integer.parseInt(settings.getString("dailyDoubletimeHours", "12"));
		if (calculateOvertime) {
			if (hours > regularHours) {
				double otHours = 0;
				if (hours > doubleHours) {
					// This reduces to doubleHours - regularHours, so overtime is capped at the gap
					// between the two thresholds.
					otHours = (hours - regularHours) - (hours - doubleHours);
				} else {
					otHours = hours - regularHours;
				}
				// The regular part prints the threshold itself as a double, so 8 appears as "R:
				// 8.0h".
				formattedHours = "R: " + roundHours(regularHours, hoursRounded) + "h" +
									"  OT: " + roundHours(otHours, hoursRounded) + "h";
				if (hours > doubleHours) {
					formattedHours += "  DT: " + roundHours(hours - doubleHours, hoursRounded) + "h";
				}
			} else {
				// Hours equal to the threshold are not over it, so only the R part is shown.
				formattedHours = "R: " + roundHours(hours, hoursRounded) + "h";
			}
		} else {
			// For example, 7.26 with quarter-hour rounding gives "7.25h".
			formattedHours = roundHours(hours, hoursRounded) + "h";
		}
		return formattedHours;
	}
	
	/**
	 * Visits each day from periodStart to periodEnd, sums that day's records and splits the day at
	 * the daily thresholds. It applies the weekly regular limit within a running seven-day block,
	 * and adds a block to the period totals only on the block's seventh day.
	 */
	public static String formatPeriodSummary(Context context, DateTime periodStart, DateTime periodEnd) {
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
		Boolean calculateOvertime = settings.getBoolean("calculateOT", false);
		TimeClockApp global = (TimeClockApp)(context.getApplicationContext());
		TimeClockDao dao = new TimeClockDao(context);
		int dailyRegularHours = global.getDailyRegularHours();
		int dailyDoubletimeHours = global.getDailyDoubletimeHours();
		int weeklyHourLimit = global.getWeeklyRegularHours();
		int hoursRounded = global.getHoursRounded();
		double regHours = 0;
		double totalRegular = 0;
		double otHours = 0;
		double totalOT = 0;
		double dblHours = 0;
		double totalDbl = 0;
		double dailyDifference = 0;
		double extraHours = 0;
		double totalHoursOnly = 0;
		int dayCounter = 0;
		DateTime curDay = periodStart;
		// The end bound is inclusive but compares full instants, so periodEnd's time of day
		// decides whether that day is visited.
		while (
				(curDay.equals(periodStart) || curDay.isAfter(periodStart)) && 
				(curDay.equals(periodEnd) || curDay.isBefore(periodEnd))
		       ) {
			// Runs at the start of days 8, 15 and so on, after the previous block was added to the
			// totals at the end of its seventh iteration.
			if (dayCounter == 7) {
				dayCounter = 0;
				regHours = 0;
				extraHours = 0;
				otHours = 0;
				dblHours = 0;
			}
			dayCounter += 1;
			List<TimeStampRecord> records = dao.getTimestampsForDate(curDay);
			double currentRegularHours = 0;
			double currentExtraHours = 0;
			DateTime endTime;
			for (TimeStampRecord t : records) {
				// An empty endTime marks an open entry, which is measured up to the current
				// moment.
				if (t.endTime.equals(""))
					endTime = new DateTime();
				else
					endTime = new DateTime(t.endTime);
				// Entry type 1 is kept apart from regular hours and goes into extraHours, which
				// the weekly limit does not touch.
				if (t.countOT == 1) {
					currentExtraHours += roundedHoursBetween(new DateTime(t.startTime), endTime);
				} else {
					currentRegularHours += roundedHoursBetween(new DateTime(t.startTime), endTime);
				}
				if (!calculateOvertime) {
					// totalHoursOnly sums each entry's hundredths with no daily or weekly
					// splitting. It is the only total used when overtime is off.
					totalHoursOnly += roundedHoursBetween(new DateTime(t.startTime), endTime);
				}
			}
			// Each entry is rounded to hundredths on its own, then the day's sum gets the user's
			// rounding. For example, two 3.9 h entries with half-hour rounding give 7.8, which
			// becomes 8.0.
			double dayTotal = roundHours(currentRegularHours + currentExtraHours, hoursRounded);
			dailyDifference = 0;
			double dailyDoubleHours = 0;
			// The daily regular cap and double-time threshold. Example with 8 and 12 and a 13 h day:
			// regular +8, daily OT 4, double 1.
			if (dayTotal > dailyRegularHours) {
				if (dayTotal > dailyDoubletimeHours) {
					// This equals the double-time threshold minus the regular threshold: 12 - 8 =
					// 4 for a 13 h day.
					dailyDifference = (dayTotal - dailyRegularHours) - (dayTotal - dailyDoubletimeHours);
				} else {
					dailyDifference = dayTotal - dailyRegularHours;
				}
				dailyDifference = roundHours(dailyDifference, hoursRounded);
				// A day over the cap adds exactly the cap to regular hours. Its extra-type hours
				// are not added to extraHours here but are split along with dayTotal.
				regHours += dailyRegularHours;
				if (dayTotal > dailyDoubletimeHours) {
					dailyDoubleHours = roundHours(dayTotal - dailyDoubletimeHours, hoursRounded);
					dblHours += dailyDoubleHours;
				}
			} else {
				// Under the cap, the two kinds stay separate, so only regular hours count toward
				// the weekly limit.
				regHours += roundHours(currentRegularHours, hoursRounded);
				extraHours += roundHours(currentExtraHours, hoursRounded);
			}
			// Regular hours beyond the weekly limit count as overtime
			if (regHours > weeklyHourLimit) {
				// For example, with a limit of 40, a sixth 9 h day takes regHours to 48. That adds
				// 8 to otHours and resets regHours to 40, and the day's daily 1 h is then added as
				// well.
				otHours += (regHours - weeklyHourLimit);
				regHours = weeklyHourLimit;
			}
			otHours += dailyDifference;
			curDay = curDay.plusDays(1);
			if (dayCounter == 7) {
				// Extra hours join the regular total here. Days after the last complete seven-day
				// block never reach these totals.
				totalRegular += regHours + extraHours;
				totalOT += otHours;
				totalDbl += dblHours;
			}
		}
		String periodSummary;
		if (calculateOvertime) {
			// R always appears when overtime is on; the OT and DT parts appear only when positive.
			periodSummary = "R: " + roundHours(totalRegular, hoursRounded) + "h";
			if (totalOT > 0)
				periodSummary += "  OT: " + roundHours(totalOT, hoursRounded) + "h";
			if (totalDbl > 0)
				periodSummary += "  DT: " + roundHours(totalDbl, hoursRounded) + "h";
		} else {
			periodSummary = roundHours(totalHoursOnly, hoursRounded) + "h";
		}
		return periodSummary;
	}
	
	/**
	 * Prices a single total of hours with the same split as formatHours. For example, at rate 20,
	 * 13 h with whole-hour rounding gives 8×20 + 4×30 + 1×40 = 320.
	 */
	public static float calculatePay(Context context, double hours) {
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
		TimeClockApp global = (TimeClockApp)(context.getApplicationContext());
		Boolean calculateOvertime = settings.getBoolean("calculateOT", false);
		int hoursRounded = global.getHoursRounded();
		// The default "0" makes pay zero. Non-numeric settings make parseFloat or parseInt throw.
		float hourlyRate = Float.parseFloat(settings.getString("hourlyRate", "0"));
		int regularHours = Integer.parseInt(settings.getString("dailyRegularHours", "8"));
		int doubleHours = Integer.parseInt(settings.getString("dailyDoubletimeHours", "12"));
		float otMultiplier = 1.5f;
		float dtMultiplier = 2.0f;
		float pay = 0;
		if (calculateOvertime) {
			if (hours > regularHours) {
				double otHours = 0;
				if (hours > doubleHours) {
					otHours = (hours - regularHours) - (hours - doubleHours);
				} else {
					otHours = hours - regularHours;
				}
				// The float cast comes before the multiplication, so this product is computed in
				// float precision.
				pay = ((float) roundHours(regularHours, hoursRounded)) * hourlyRate;
				pay = (float) (roundHours(otHours, hoursRounded) * hourlyRate * otMultiplier + pay);
				if (hours > doubleHours) {
					pay = (float) (roundHours(hours - doubleHours, hoursRounded) * hourlyRate * dtMultiplier + pay);
				}
			} else {
				pay = (float) (roundHours(hours, hoursRounded) * hourlyRate);
			}
		} else {
			pay = (float) (roundHours(hours, hoursRounded) * hourlyRate);
		}
		return pay;
	}
	
	/**
	 * Uses the same day walk and seven-day blocks as formatPeriodSummary, then prices the totals
	 * instead of formatting them.
	 */
	public static float calculatePayForPeriod(Context context, DateTime periodStart, DateTime periodEnd) {
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
		Boolean calculateOvertime = settings.getBoolean("calculateOT", false);
		TimeClockApp global = (TimeClockApp)(context.getApplicationContext());
		TimeClockDao dao = new TimeClockDao(context);
		float hourlyRate = Float.parseFloat(settings.getString("hourlyRate", "0"));
		float otMultiplier = 1.5f;
		float dtMultiplier = 2.0f;
		int dailyRegularHours = global.getDailyRegularHours();
		int dailyDoubletimeHours = global.getDailyDoubletimeHours();
		int weeklyHourLimit = global.getWeeklyRegularHours();
		int hoursRounded = global.getHoursRounded();
		double regHours = 0;
		double totalRegular = 0;
		double otHours = 0;
		double totalOT = 0;
		double dblHours = 0;
		double totalDbl = 0;
		double dailyDifference = 0;
		double extraHours = 0;
		double totalHoursOnly = 0;
		int dayCounter = 0;
		DateTime curDay = periodStart;
		while (
				(curDay.equals(periodStart) || curDay.isAfter(periodStart)) && 
				(curDay.equals(periodEnd) || curDay.isBefore(periodEnd))
		       ) {
			if (dayCounter == 7) {
				dayCounter = 0;
				regHours = 0;
				extraHours = 0;
				otHours = 0;
				dblHours = 0;
			}
			dayCounter += 1;
			List<TimeStampRecord> records = dao.getTimestampsForDate(curDay);
			double currentRegularHours = 0;
			double currentExtraHours = 0;
			DateTime endTime;
			for (TimeStampRecord t : records) {
				if (t.endTime.equals(""))
					endTime = new DateTime();
				else
					endTime = new DateTime(t.endTime);
				// Entries of type 1 go into extraHours, which the weekly limit does not touch.
				if (t.countOT == 1) {
					currentExtraHours += roundedHoursBetween(new DateTime(t.startTime), endTime);
				} else {
					currentRegularHours += roundedHoursBetween(new DateTime(t.startTime), endTime);
				}
				if (!calculateOvertime) {
					totalHoursOnly += roundedHoursBetween(new DateTime(t.startTime), endTime);
				}
			}
			double dayTotal = roundHours(currentRegularHours + currentExtraHours, hoursRounded);
			dailyDifference = 0;
			double dailyDoubleHours = 0;
			if (dayTotal > dailyRegularHours) {
				if (dayTotal > dailyDoubletimeHours) {
					dailyDifference = (dayTotal - dailyRegularHours) - (dayTotal - dailyDoubletimeHours);
				} else {
					dailyDifference = dayTotal - dailyRegularHours;
				}
				dailyDifference = roundHours(dailyDifference, hoursRounded);
				regHours += dailyRegularHours;
				if (dayTotal > dailyDoubletimeHours) {
					dailyDoubleHours = roundHours(dayTotal - dailyDoubletimeHours, hoursRounded);
					dblHours += dailyDoubleHours;
				}
			} else {
				regHours += roundHours(currentRegularHours, hoursRounded);
				extraHours += roundHours(currentExtraHours, hoursRounded);
			}
			// Regular hours beyond the weekly limit count as overtime
			if (regHours > weeklyHourLimit) {
				otHours += (regHours - weeklyHourLimit);
				regHours = weeklyHourLimit;
			}
			otHours += dailyDifference;
			curDay = curDay.plusDays(1);
			if (dayCounter == 7) {
				totalRegular += regHours + extraHours;
				totalOT += otHours;
				totalDbl += dblHours;
			}
		}
		// The regular total already includes the extra hours and is paid at the base rate.
		float totalPay = (float) roundHours(totalRegular, hoursRounded) * hourlyRate;
		float totalPayOnly = 0;
		if (totalOT > 0) {
			// For example, with totalRegular 40, totalOT 6 and rate 20, the total is 800 + 6×30 =
			// 980.
			totalPay = (float) (totalPay + roundHours(totalOT, hoursRounded) * (hourlyRate * (double) otMultiplier));
		}
		if (totalDbl > 0) {
			totalPay = (float) (totalPay + roundHours(totalDbl, hoursRounded) * (dtMultiplier * hourlyRate));
		}
		if (!calculateOvertime) {
			totalPayOnly = (float) (roundHours(totalHoursOnly, hoursRounded) * (hourlyRate));
		}
		// With overtime off, only totalHoursOnly times the rate is returned, and the split totals
		// are ignored.
		return calculateOvertime ? totalPay : totalPayOnly;
	}
	
	/**
	 * Counts down a seven-day window from the installDate setting, read as month/day/year. The
	 * result is 7 minus the days since install, never below 0. It is 0 when the setting is absent
	 * or the install date is more than seven days back.
	 */
	public static int daysRemainingInWeek(Context context) {
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
		int dayCalc = 0;
		String installDateSetting = settings.getString("installDate", "");
		if (installDateSetting != "") {
			String[] startDates = installDateSetting.split("/");
			DateTime installDate = newDate(Integer.parseInt(startDates[0]), Integer.parseInt(startDates[1]), Integer.parseInt(startDates[2]), 0, 0);
			DateTime currentDate = new DateTime();
			if (!installDate.isBefore(currentDate.minusDays(7))) {
				// daysBetween counts whole days from install-day midnight to now. For example, 3
				// days gives 7 - 3 = 4.
				int rollDate = (int) Days.daysBetween(installDate, currentDate).getDays();
				dayCalc = 7 - rollDate;
				if (dayCalc < 0)
					dayCalc = 0;
			}
		}
		return dayCalc;
	}
	
	/**
	 * Builds a suffix saying when the next threshold is reached if work continues from now. It
	 * names the regular threshold while below it, otherwise the double-time threshold, and returns
	 * empty past both.
	 */
	public static String formatRegularEndNote(Context context, double hours) {
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
		TimeClockApp global = (TimeClockApp)(context.getApplicationContext());
		int regularHours = Integer.parseInt(settings.getString("dailyRegularHours", "8"));
		int doubleHours = Integer.parseInt(settings.getString("dailyDoubletimeHours", "12"));
		int hoursRounded = global.getHoursRounded();
		String ot = "";
		double roundedHours = roundHours(hours, hoursRounded);
		// The threshold test uses rounded hours, but the countdown uses raw hours. For example,
		// 6.5 h with regular 8 at 14:00 gives 5400 s and " (8h @ 03:30 PM)".
		if (roundedHours < regularHours) {
			int extraSeconds = (int) Math.round((regularHours - hours) * 60 * 60);
			DateTime nowTime = new DateTime();
			nowTime = nowTime.plusSeconds(extraSeconds);
			ot = " (" + regularHours + "h @ " + formatTime(nowTime) + ")";
		} else if (roundedHours < doubleHours) {
			int extraSeconds = (int) Math.round((doubleHours - hours) * 60 * 60);
			DateTime nowTime = new DateTime();
			nowTime = nowTime.plusSeconds(extraSeconds);
			ot = " (" + doubleHours + "h @ " + formatTime(nowTime) + ")";
		}
		return ot;
	}
	
	public static void applyRingerProfile(Context context, Boolean inOut) {
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
		Boolean profileEnabled = settings.getBoolean("ringerProfileEnabled", false);
		// Does nothing unless ringerProfileEnabled is set. inOut true uses the clock-in code and
		// false the clock-out code.
		if (profileEnabled.booleanValue()) {
			AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
			int profileClockin = Integer.parseInt(settings.getString("ringerProfileClockin", "0"));
			int profileClockout = Integer.parseInt(settings.getString("ringerProfileClockout", "0"));
			if (inOut) {
				// Code 0 sets normal mode, code 2 silent, and code 1 sets silent then vibrate,
				// ending in vibrate. Any other code leaves the ringer unchanged.
				switch(profileClockin) {
					case 0: am.setRingerMode(AudioManager.RINGER_MODE_NORMAL); break;
					case 1: am.setRingerMode(AudioManager.RINGER_MODE_SILENT); 
					        am.setRingerMode(AudioManager.RINGER_MODE_VIBRATE); break;
					case 2: am.setRingerMode(AudioManager.RINGER_MODE_SILENT); break;
				}
			} else {
				switch(profileClockout) {
					case 0: am.setRingerMode(AudioManager.RINGER_MODE_NORMAL); break;
					case 1: am.setRingerMode(AudioManager.RINGER_MODE_SILENT); 
			                am.setRingerMode(AudioManager.RINGER_MODE_VIBRATE); break;
					case 2: am.setRingerMode(AudioManager.RINGER_MODE_SILENT); break;
				}
			}
		}
	}
	
	public static void logException(Exception e, Context context) {
		// The trace goes to standard error every time, but reaches the log file only when
		// writeLog's debug setting is on.
		String stackTrace = android.util.Log.getStackTraceString(e);
		e.printStackTrace();
		writeLog(stackTrace, context);
	}
	
	public static void writeLog(String message, Context context) {
		SharedPreferences settings;
		settings = PreferenceManager.getDefaultSharedPreferences(context);
		boolean debugLogging = settings.getBoolean("debugEnabled", false);
		// Only when debugEnabled is set: appends a timestamped line to timeclock.log in a
		// TimeClock folder on external storage.
		if (debugLogging) {
			if (Environment.getExternalStorageState() != null) {
				File f = new File(Environment.getExternalStorageDirectory() + "/TimeClock", "");
				try {
					if (!f.exists()) {
						f.mkdirs();
					}
					// Append mode true keeps earlier entries, so the file grows with each call.
					FileWriter fw = new FileWriter(f + "/timeclock.log", true);
					fw.write(formatDateTime(new DateTime()) + ": " + message + "\n");
					fw.flush();
					fw.close();
					// The logcat copy is written only after the file write succeeds.
					Log.d("timeclock", formatDateTime(new DateTime()) + ": " + message);
				} catch (IOException e) {
					// Both catches swallow the failure, so logging errors never reach the caller.
					e.getMessage();
				} catch (Exception ex) {
					ex.getMessage();
				}
			}
		}
	}
}
