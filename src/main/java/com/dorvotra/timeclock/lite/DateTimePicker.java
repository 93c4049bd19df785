package com.dorvotra.timeclock.lite;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TimePicker;

import java.util.Calendar;

/**
 * A date picker above a time picker, both in spinner mode, used by the time stamp editor's
 * dialog. It opens on now.
 */
public class DateTimePicker extends LinearLayout {

	private final DatePicker datePicker;
	private final TimePicker timePicker;

	public DateTimePicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);

		datePicker = new DatePicker(context, null, 0, R.style.DateTimePickerDate);
		timePicker = new TimePicker(context, null, 0, R.style.DateTimePickerTime);
		addView(datePicker, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		addView(timePicker, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		reset();
	}

	public void setIs24HourView(boolean is24HourView) {
		timePicker.setIs24HourView(is24HourView);
	}

	/**
	 * Sets the date; the month is zero-based, as a DatePicker takes it.
	 */
	public void updateDate(int year, int month, int day) {
		datePicker.updateDate(year, month, day);
	}

	public void updateTime(int hour, int minute) {
		timePicker.setHour(hour);
		timePicker.setMinute(minute);
	}

	/**
	 * The picked date and time in the default time zone, with seconds at 0.
	 */
	public long getDateTimeMillis() {
		Calendar cal = Calendar.getInstance();
		cal.clear();
		cal.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(),
				timePicker.getHour(), timePicker.getMinute(), 0);
		return cal.getTimeInMillis();
	}

	/**
	 * Puts both pickers back to now.
	 */
	public void reset() {
		Calendar now = Calendar.getInstance();
		updateDate(now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
		updateTime(now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE));
	}
}
