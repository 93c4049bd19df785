package com.dorvotra.timeclock.lite;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockActivity;

import java.util.Calendar;

/**
 * Picks a start and an end date and exports the time stamps between them. The dates are held as
 * picker values (months zero-based) and both start at today.
 */
public class ExportActivity extends SherlockActivity {

	int startYear;
	int startMonth;
	int startDay;

	int endYear;
	int endMonth;
	int endDay;

	TextView startDateView;
	TextView endDateView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_export);

		Calendar today = Calendar.getInstance();
		startYear = endYear = today.get(Calendar.YEAR);
		startMonth = endMonth = today.get(Calendar.MONTH);
		startDay = endDay = today.get(Calendar.DAY_OF_MONTH);

		startDateView = (TextView) findViewById(R.id.tvStartDate);
		endDateView = (TextView) findViewById(R.id.tvEndDate);
		startDateView.setText(formatDate(startYear, startMonth, startDay));
		endDateView.setText(formatDate(endYear, endMonth, endDay));
		startDateView.setOnClickListener(new ShowStartDatePickerListener(this));
		endDateView.setOnClickListener(new ShowEndDatePickerListener(this));

		Button exportButton = (Button) findViewById(R.id.btnExport);
		exportButton.setOnClickListener(new ExportClickListener(this));
	}

	/**
	 * Id 0 is the start-date picker, id 1 the end-date picker, each opening on the date held.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case 0:
			return new DatePickerDialog(this, new StartDateSetListener(this), startYear, startMonth, startDay);
		case 1:
			return new DatePickerDialog(this, new EndDateSetListener(this), endYear, endMonth, endDay);
		}
		return null;
	}

	/**
	 * The m/d/yyyy text the set listeners write, from a zero-based month.
	 */
	private static String formatDate(int year, int month, int day) {
		return (month + 1) + "/" + day + "/" + year;
	}
}
