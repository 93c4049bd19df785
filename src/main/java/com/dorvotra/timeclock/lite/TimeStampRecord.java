package com.dorvotra.timeclock.lite;

/**
 * One row of the timestamps table. An empty endTime marks an open stamp; countOT 0 counts
 * towards overtime and 1 does not.
 */
public class TimeStampRecord {
	int id;
	String startTime;
	String endTime;
	int countOT;

	public TimeStampRecord(int id, String startTime, String endTime, int countOT) {
		this.id = id;
		this.startTime = startTime;
		this.endTime = endTime;
		this.countOT = countOT;
	}
}
