package com.dorvotra.timeclock.lite;

import org.joda.time.DateTime;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * The second tab: the days with stamps in the current pay period, each with its hours, under the
 * period's dates, summary and optional pay. A tapped day opens DayActivity.
 */
public class CurrentPayPeriodFragment extends SherlockFragment implements LoaderManager.LoaderCallbacks {

    /**
     * The host activity. PayPeriodClickListener starts DayActivity from it.
     */
    Activity activity;

    TimeClockDao dbHelper;

    ListView payPeriodList;

    TextView datesText;

    TextView summaryText;

    TextView payText;

    DayAdapter dayAdapter;

    /**
     * MainActivity.refreshLoaders force-loads the loader with this id.
     */
    int loaderId = 2;

    /**
     * Shows each date as its weekday and date, with the day's total hours.
     */
    static class DayAdapter extends ArrayAdapter<DateTime> {

        final TimeClockDao dao;

        DayAdapter(Context context, List<DateTime> days) {
            super(context, R.layout.pay_period_list_item, days);
            dao = new TimeClockDao(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View item = convertView;
            if (item == null)
                item = LayoutInflater.from(getContext()).inflate(R.layout.pay_period_list_item, parent, false);

            DateTime day = getItem(position);
            TextView dateText = (TextView) item.findViewById(R.id.tvRowDate);
            TextView hoursText = (TextView) item.findViewById(R.id.tvRowDetail);
            TextView rowPayText = (TextView) item.findViewById(R.id.tvRowPay);

            dateText.setText(TimeClockCalculator.formatWeekday(day) + ", " + TimeClockCalculator.formatDate(day));
            hoursText.setText(TimeClockCalculator.formatHours(getContext(), dao.getTotalHours(day)));
            rowPayText.setVisibility(View.GONE);
            return item;
        }
    }

    /**
     * The period holding today: it starts on datePayPeriod or a whole number of periods away from
     * it, and lasts payPeriod weeks, as MainActivity.applySettings keeps them on the app object.
     */
    private void showPayPeriod() {
        SharedPreferences config = PreferenceManager.getDefaultSharedPreferences(activity);
        TimeClockApp app = (TimeClockApp) activity.getApplicationContext();
        int length = app.getPayPeriod() * 7;
        DateTime datePayPeriod = app.getDatePayPeriod();
        boolean showPay = config.getBoolean("showPay", false);

        DateTime start = (DateTime) dbHelper.getSlotsUntil(datePayPeriod, length, new DateTime()).get(0);
        DateTime end = start.plusDays(length - 1);

        datesText.setText(TimeClockCalculator.formatDate(start) + " - " + TimeClockCalculator.formatDate(end));
        summaryText.setText(TimeClockCalculator.formatPeriodSummary(activity, start, end));
        if (showPay) {
            payText.setVisibility(View.VISIBLE);
            payText.setText(NumberFormat.getCurrencyInstance().format(
                    TimeClockCalculator.calculatePayForPeriod(activity, start, end)));
        } else {
            payText.setVisibility(View.GONE);
        }

        // The adapter is refilled rather than replaced, so the list keeps its scroll position
        // on the minute refresh.
        dayAdapter.clear();
        for (Object d : dbHelper.getDatesBetween(start, end))
            dayAdapter.add((DateTime) d);
    }

    @Override
    public void onAttach(Activity activity) {
        TimeClockCalculator.writeLog("CurrentPayPeriodFragment: onAttach", activity);
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TimeClockCalculator.writeLog("CurrentPayPeriodFragment: onCreateView started", getActivity());
        View view = null;
        try {
            view = inflater.inflate(R.layout.activity_pay_period, container, false);
            dbHelper = new TimeClockDao(activity);

            payPeriodList = (ListView) view.findViewById(R.id.lvPayPeriod);
            datesText = (TextView) view.findViewById(R.id.tvPeriodDates);
            summaryText = (TextView) view.findViewById(R.id.tvPeriodSummary);
            payText = (TextView) view.findViewById(R.id.tvPeriodPay);

            dayAdapter = new DayAdapter(activity, new ArrayList<DateTime>());
            payPeriodList.setAdapter(dayAdapter);
            showPayPeriod();

            payPeriodList.setOnItemClickListener(new PayPeriodClickListener(this));

            // The loader's cursor is not shown. Each load, forced by MainActivity or by a change
            // to the time stamps, rebuilds the list from the Dao.
            getActivity().getSupportLoaderManager().initLoader(loaderId, null, this);
        } catch (Exception ex) {
            TimeClockCalculator.logException(ex, getActivity());
            ex.printStackTrace();
        }
        TimeClockCalculator.writeLog("CurrentPayPeriodFragment: onCreateView ended", getActivity());
        return view;
    }

    @Override
    public void onDestroyView() {
        TimeClockCalculator.writeLog("CurrentPayPeriodFragment: onDestroyView", getActivity());
        // The loader lives in the activity's LoaderManager, so it is destroyed with these views.
        getActivity().getSupportLoaderManager().destroyLoader(loaderId);
        super.onDestroyView();
    }

    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        Uri baseUri = TimeClockProvider.timestampsUri;
        return new CursorLoader(activity, baseUri, new String[] { "_id" }, null, null, null);
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        try {
            showPayPeriod();
        } catch (Exception ex) {
            TimeClockCalculator.logException(ex, activity);
            ex.printStackTrace();
        }
    }

    @Override
    public void onLoaderReset(Loader loader) {
        // Nothing holds the cursor, so there is nothing to drop.
    }
}
