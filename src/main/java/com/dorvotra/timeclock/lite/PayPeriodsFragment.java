package com.dorvotra.timeclock.lite;

import org.joda.time.DateTime;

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
 * The third tab: one row per pay period that holds stamps, newest first, each with its dates,
 * summary and optional pay.
 */
public class PayPeriodsFragment extends SherlockFragment implements LoaderManager.LoaderCallbacks {

    TimeClockDao dbHelper;

    ListView payPeriodsList;

    PeriodAdapter periodAdapter;

    /**
     * MainActivity.refreshLoaders force-loads the loader with this id.
     */
    int loaderId = 3;

    /**
     * Shows each period start as the period's dates, its summary and, when showPay is on, its pay.
     */
    static class PeriodAdapter extends ArrayAdapter<DateTime> {

        /**
         * Period length in days.
         */
        int length;

        boolean showPay;

        PeriodAdapter(Context context, List<DateTime> starts) {
            super(context, R.layout.pay_period_list_item, starts);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View item = convertView;
            if (item == null)
                item = LayoutInflater.from(getContext()).inflate(R.layout.pay_period_list_item, parent, false);

            DateTime start = getItem(position);
            DateTime end = start.plusDays(length - 1);
            TextView datesText = (TextView) item.findViewById(R.id.tvRowDate);
            TextView summaryText = (TextView) item.findViewById(R.id.tvRowDetail);
            TextView payText = (TextView) item.findViewById(R.id.tvRowPay);

            datesText.setText(TimeClockCalculator.formatDate(start) + " - " + TimeClockCalculator.formatDate(end));
            summaryText.setText(TimeClockCalculator.formatPeriodSummary(getContext(), start, end));
            if (showPay) {
                payText.setVisibility(View.VISIBLE);
                payText.setText(NumberFormat.getCurrencyInstance().format(
                        TimeClockCalculator.calculatePayForPeriod(getContext(), start, end)));
            } else {
                payText.setVisibility(View.GONE);
            }
            return item;
        }
    }

    /**
     * Refills the list from the slots anchored on datePayPeriod, with the period settings that
     * MainActivity.applySettings keeps on the app object, so changes apply on the next load.
     */
    private void showPayPeriods() {
        SharedPreferences config = PreferenceManager.getDefaultSharedPreferences(getActivity());
        TimeClockApp app = (TimeClockApp) getActivity().getApplicationContext();
        int length = app.getPayPeriod() * 7;
        DateTime datePayPeriod = app.getDatePayPeriod();

        periodAdapter.length = length;
        periodAdapter.showPay = config.getBoolean("showPay", false);
        periodAdapter.clear();
        for (Object d : dbHelper.getSlots(datePayPeriod, length))
            periodAdapter.add((DateTime) d);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TimeClockCalculator.writeLog("PayPeriodsFragment: onCreateView started", getActivity());
        View view = null;
        try {
            view = inflater.inflate(R.layout.activity_pay_periods, container, false);
            dbHelper = new TimeClockDao(getActivity());

            payPeriodsList = (ListView) view.findViewById(R.id.lvPayPeriods);
            periodAdapter = new PeriodAdapter(getActivity(), new ArrayList<DateTime>());
            payPeriodsList.setAdapter(periodAdapter);
            showPayPeriods();

            // As in CurrentPayPeriodFragment, the cursor only signals that the stamps may have
            // changed; each load refills the list.
            getActivity().getSupportLoaderManager().initLoader(loaderId, null, this);
        } catch (Exception ex) {
            TimeClockCalculator.logException(ex, getActivity());
            ex.printStackTrace();
        }
        TimeClockCalculator.writeLog("PayPeriodsFragment: onCreateView ended", getActivity());
        return view;
    }

    @Override
    public void onDestroyView() {
        TimeClockCalculator.writeLog("PayPeriodsFragment: onDestroyView", getActivity());
        // The loader lives in the activity's LoaderManager, so it is destroyed with these views.
        getActivity().getSupportLoaderManager().destroyLoader(loaderId);
        super.onDestroyView();
    }

    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        Uri baseUri = TimeClockProvider.timestampsUri;
        return new CursorLoader(getActivity(), baseUri, new String[] { "_id" }, null, null, null);
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        try {
            showPayPeriods();
        } catch (Exception ex) {
            TimeClockCalculator.logException(ex, getActivity());
            ex.printStackTrace();
        }
    }

    @Override
    public void onLoaderReset(Loader loader) {
        // Nothing holds the cursor, so there is nothing to drop.
    }
}
