package com.dorvotra.timeclock.lite;

import android.app.Application;
import android.os.Bundle;

import org.joda.time.DateTime;

/**
 * Holds the settings that MainActivity.applySettings copies from the preferences, and tells
 * whether this is the lite app and whether its Pro trial still runs.
 */
public class TimeClockApp extends Application {
	private int hoursRounded = 1;
	private int dailyRegularHours = 8;
	private int dailyDoubletimeHours = 12;
	private int payPeriod = 2;
	private DateTime datePayPeriod;
	private int weeklyRegularHours = 40;
	private String location = "0";
	private int locationRadius = 0;

	public int getHoursRounded() { return hoursRounded; }
	public void setHoursRounded(int hoursRounded) { this.hoursRounded = hoursRounded; }
	public int getDailyRegularHours() { return dailyRegularHours; }
	public void setDailyRegularHours(int dailyRegularHours) { this.dailyRegularHours = dailyRegularHours; }
	public int getDailyDoubletimeHours() { return dailyDoubletimeHours; }
	public void setDailyDoubletimeHours(int dailyDoubletimeHours) { this.dailyDoubletimeHours = dailyDoubletimeHours; }
	public int getPayPeriod() { return payPeriod; }
	public void setPayPeriod(int payPeriod) { this.payPeriod = payPeriod; }
	public DateTime getDatePayPeriod() { return datePayPeriod; }
	public void setDatePayPeriod(DateTime datePayPeriod) { this.datePayPeriod = datePayPeriod; }
	public int getWeeklyRegularHours() { return weeklyRegularHours; }
	public void setWeeklyRegularHours(int weeklyRegularHours) { this.weeklyRegularHours = weeklyRegularHours; }
	public String getLocation() { return location; }
	public void setLocation(String location) { this.location = location; }
	public int getLocationRadius() { return locationRadius; }
	public void setLocationRadius(int locationRadius) { this.locationRadius = locationRadius; }

	/**
	 * This package is the lite app; the full app has its own package.
	 */
	public boolean isLiteVersion() {
		return getPackageName().endsWith(".lite");
	}

	/**
	 * Pro features run only during the 7-day trial counted from installDate.
	 */
	public boolean isProEnabled() {
		return TimeClockCalculator.daysRemainingInWeek(this) > 0;
	}

	/**
	 * The lite app shows ads.
	 */
	public boolean isAdFree() {
		return !isLiteVersion();
	}

	public boolean isAdOverride() {
		return false;
	}

	public Bundle getAdExtras() {
		return new Bundle();
	}
}
