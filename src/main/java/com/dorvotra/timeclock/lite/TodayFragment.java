/*
 * Shows the open day's timestamps, total hours, progress toward the daily regular hours, optional
 * pay, date and weekday. It also starts or stops the notification service to match whether a
 * timestamp is open. onCreateView finds the views, saves this fragment's id as todayActivityID,
 * sets up the ad and calls buildTodayTab, which fills the header at once and starts loader 1.
 * onCreateLoader queries timestamps whose StartTime text contains the open date. onLoadFinished
 * passes the cursor to showLoadedData, which recomputes the header and swaps the cursor into the
 * list adapter. onDestroyView destroys the loader, and restartDataLoader runs the query again.
 */
package com.dorvotra.timeclock.lite;

import org.joda.time.DateTime;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.google.ads.AdRequest;
import com.google.ads.AdView;

import java.text.NumberFormat;

/**
 * Implements the raw LoaderCallbacks type, so loaders hand over plain Object data that
 * onLoadFinished casts to Cursor.
 */
public class TodayFragment extends SherlockFragment implements LoaderManager.LoaderCallbacks {

    /**
     * Created in onCreateView; buildTodayTab creates one if it is still null.
     */
    TimeClockDao dbHelper;

    ListView todayList;

    TextView totalText;

    double totalHours;

    TextView dateText;

    TextView payText;

    TextView labelText;

    ProgressBar progressBar;

    /**
     * Open date captured by buildTodayTab; showLoadedData fetches its own.
     */
    DateTime todayDate;

    TimeClockApp app;

    TimeStampCursorAdapter todayAdapter;

    /**
     * onCreateLoader and showLoadedData match on the literal 1, so changing this value alone would
     * leave both without a matching case.
     */
    int loaderId = 1;

    /**
     * Read from the showPay preference in onCreateView and again each time loaded data arrives.
     */
    boolean showPay = false;

    /**
     * Maps the day's hours onto a 0 to 100 bar, capped at 100: 6 of 8 hours gives 75, and 10 of 8
     * gives 100. With a limit of 0, any positive total gives 100, and zero hours gives 0/0 = NaN,
     * which the int cast turns into 0.
     */
    private void updateProgress(double dailyTotal, double dailyLimit) {
        progressBar.setMax(100);
        progressBar.setProgress(dailyTotal > dailyLimit ? 100 : (int) (dailyTotal / dailyLimit * 100));
    }

    /**
     * Fills the header synchronously from the DAO so the view is not blank before the loader
     * returns; showLoadedData later overwrites the same fields.
     */
    private void buildTodayTab() {
        try {
            TimeClockCalculator.writeLog("TodayFragment: buildTodayTab started", getActivity());

            if (dbHelper == null)
                dbHelper = new TimeClockDao(getActivity());

            totalHours = 0;

            // Total hours for today
            todayDate = dbHelper.getOpenDate();

            // The adapter starts with no cursor; the loader supplies one through swapCursor.
            todayAdapter = new TimeStampCursorAdapter(getActivity(), R.layout.timestamp_list_item_old, null,
                    new String[] { "StartTime", "EndTime" }, new int[] {
                            R.id.tvStartTime, R.id.tvEndTime }, 0);
            todayList.setAdapter(todayAdapter);

            // initLoader reuses an existing loader with this id and may redeliver its last result
            // instead of querying again.
            getActivity().getSupportLoaderManager().initLoader(loaderId, null, this);

            // Hours
            double totalHoursToday = dbHelper.getTotalHours(todayDate);

            updateProgress(totalHoursToday, app.getDailyRegularHours());

            totalText.setText(TimeClockCalculator.formatHours(getActivity(), totalHoursToday));

            // Check whether to show pay amount
            if (showPay) {
                payText.setVisibility(View.VISIBLE);
                // The float pay is shown in the default locale's currency format.
                float totalPayToday = TimeClockCalculator.calculatePay(getActivity(), totalHoursToday);
                String payCurrency = NumberFormat.getCurrencyInstance().format(totalPayToday);
                payText.setText(payCurrency);
            } else {
                payText.setVisibility(View.GONE);
            }

            String dateFormat = TimeClockCalculator.formatDate(todayDate);
            dateText.setText(dateFormat);

            labelText.setText(TimeClockCalculator.formatWeekday(todayDate));

            TimeClockCalculator.writeLog("TodayFragment: buildTodayTab ended", getActivity());
        } catch (Exception ex) {
            // A failure is logged at debug level only, and any views not yet filled keep their
            // previous content.
            Log.d(TimeClockDbHelper.TAG, ex.toString());
        }
    }

    /**
     * Looks through the running services for one whose class name equals NotificationService's,
     * passing Integer.MAX_VALUE so the list is not cut short.
     */
    private boolean isServiceRunning() {
        ActivityManager manager = (ActivityManager) getActivity().getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (NotificationService.class.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Unlike initLoader, restartLoader discards the current loader and queries again, so the
     * selection is rebuilt with the current open date; ClockToggleListener calls this when the
     * open date changes.
     */
    public void restartDataLoader() {
        getActivity().getSupportLoaderManager().restartLoader(loaderId, null, this);
    }

    public void showLoadedData(Loader loader, Cursor data) {

        try {
            // If the fragment is visible and can receive results
            if (this.isVisible()) {
                switch (loader.getId()) {
                case 1:
                    SharedPreferences config = PreferenceManager.getDefaultSharedPreferences(getActivity());
                    // Read again here so that a changed preference shows on the next load.
                    showPay = config.getBoolean("showPay", false);

                    DateTime openDate = dbHelper.getOpenDate();
                    double totalHoursToday = dbHelper.getTotalHours(openDate);
                    // Regular hours feed the pay amount and the end note; total hours feed the
                    // progress bar and the total text.
                    double totalRegHoursToday = dbHelper.getRegularHours(openDate);

                    updateProgress(totalHoursToday, app.getDailyRegularHours());

                    labelText.setText(TimeClockCalculator.formatWeekday(openDate));

                    String dateFormat = TimeClockCalculator.formatDate(openDate);
                    dateText.setText(dateFormat);

                    if (dbHelper.getOpenTimestampId().equals(0)) { // if not open
                        // Ensure worker has notification service shut down
                        if (this.isServiceRunning()) {
                            // Clocked out: the service is stopped, so it runs only while a
                            // timestamp is open.
                            Intent notifyIntent = new Intent(getActivity(), NotificationService.class);
                            getActivity().stopService(notifyIntent);
                        }

                        // Set total text without daily limit end note
                        totalText.setText(TimeClockCalculator.formatHours(getActivity(), totalHoursToday));

                        // Check whether to show pay amount
                        if (showPay) {
                            payText.setVisibility(View.VISIBLE);
                            float totalPayToday = TimeClockCalculator.calculatePay(getActivity(), totalRegHoursToday);
                            String payCurrency = NumberFormat.getCurrencyInstance().format(totalPayToday);
                            payText.setText(payCurrency);
                        } else {
                            payText.setVisibility(View.GONE);
                        }

                    } else {

                        // sendNotification defaults to false, so the service starts only when the
                        // preference is on and no instance is already running.
                        Boolean sendNotification = config.getBoolean("sendNotification", false);

                        // start notification service if not already running
                        if (sendNotification && !this.isServiceRunning()) {
                            Intent notifyIntent = new Intent(getActivity(), NotificationService.class);
                            getActivity().startService(notifyIntent);
                        }

                        // Set total text with daily limit end note
                        totalText.setText(new StringBuilder(TimeClockCalculator
                                .formatHours(getActivity(), totalHoursToday)).append(
                                TimeClockCalculator.formatRegularEndNote(getActivity(), totalRegHoursToday))
                                .toString());

                        // Check whether to show pay amount
                        if (showPay) {
                            payText.setVisibility(View.VISIBLE);
                            float totalPayToday = TimeClockCalculator.calculatePay(getActivity(), totalRegHoursToday);
                            String payCurrency = NumberFormat.getCurrencyInstance().format(totalPayToday);
                            payText.setText(payCurrency);
                        } else {
                            payText.setVisibility(View.GONE);
                        }
                    }

                    // A cursor that was closed before delivery is not swapped in, so the adapter
                    // keeps its previous one.
                    if (!data.isClosed())
                        todayAdapter.swapCursor(data);

                    break;
                }
            }
        } catch (Exception ex) {
            // Failures are logged through the calculator and printed, not rethrown.
            TimeClockCalculator.logException(ex, getActivity());
            ex.printStackTrace();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // This hook and the other lifecycle hooks below only write a log line before calling the
        // superclass.
        TimeClockCalculator.writeLog("TodayFragment: onActivityCreated", getActivity());
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onAttach(Activity activity) {
        TimeClockCalculator.writeLog("TodayFragment: onAttach", getActivity());
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        TimeClockCalculator.writeLog("TodayFragment: onCreate", getActivity());
        super.onCreate(savedInstanceState);
    }

    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        // Stays null for any id other than 1, and also if building the query throws.
        Loader loader = null;

        switch (id) {
        case 1:
            try {

                Uri baseUri = TimeClockProvider.timestampsUri;
                String[] projection = new String[] { "_id", "StartTime", "EndTime", "CountOT" };
                // The open date, formatted as yyyy-MM-dd and wrapped in % wildcards, is written
                // into the SQL text, not passed through selectionArgs. A fresh DAO is created for
                // the lookup.
                String selection = "StartTime like '%"
                        + new TimeClockDao(getActivity()).getOpenDate().toString(org.joda.time.format.DateTimeFormat.forPattern("yyyy-MM-dd"))
                        + "%'";
                String[] selectionArgs = null;
                // Rows are sorted by datetime(StartTime), so entries are listed in time order.
                loader = new CursorLoader(getActivity(), baseUri, projection, selection, selectionArgs,
                        "datetime(StartTime)");
            } catch (Exception ex) {
                TimeClockCalculator.logException(ex, getActivity());
                ex.printStackTrace();
            }
            break;
        }

        return loader;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TimeClockCalculator.writeLog("TodayFragment: onCreateView started", getActivity());
        View view = null;
        try {

            view = inflater.inflate(R.layout.activity_today, container, false);
            // The application object supplies the ad flags, ad extras and daily regular hours.
            app = (TimeClockApp) getActivity().getApplicationContext();
            dbHelper = new TimeClockDao(getActivity());

            SharedPreferences config = PreferenceManager.getDefaultSharedPreferences(getActivity());
            showPay = config.getBoolean("showPay", false);

            // Store Today's fragment ID in order to accurately call restart
            // method from
            // MainActivity to update the Today fragments
            String todayFragmentId = String.valueOf(this.getId());

            // ClockToggleListener reads this value back to build the pager tag it uses to find
            // this fragment.
            dbHelper.saveSetting("todayActivityID", todayFragmentId);

            // Get references
            todayList = (ListView) view.findViewById(R.id.lvToday);
            totalText = (TextView) view.findViewById(R.id.tvToday);
            dateText = (TextView) view.findViewById(R.id.tvDate);
            payText = (TextView) view.findViewById(R.id.tvTodayPay);
            labelText = (TextView) view.findViewById(R.id.tvTodayLabel);
            progressBar = (ProgressBar) view.findViewById(R.id.pbToday);

            // Add Ad
            AdView adView = (AdView) view.findViewById(R.id.adView);
            // The banner is hidden only when the app is ad-free and no override is set; otherwise
            // an ad is requested with the emulator as a test device.
            if (app.isAdFree() && !app.isAdOverride())
                adView.setVisibility(View.GONE);
            else {
                AdRequest adRequest = new AdRequest();

                // ***Emulator testing***
                adRequest.addTestDevice(AdRequest.TEST_EMULATOR);

                // Add extras object to supply ad request with individual
                // settings
                adRequest.setExtras(app.getAdExtras());

                adView.loadAd(adRequest);
            }

            // Must run after the view references above are set, because it writes to them and sets
            // the list's adapter.
            buildTodayTab();

            // Notify of Item clicks
            todayList.setOnItemClickListener(new TodayItemClickListener(this));
        } catch (Exception ex) {
            TimeClockCalculator.logException(ex, getActivity());
            ex.printStackTrace();
        }

        TimeClockCalculator.writeLog("TodayFragment: onCreateView ended", getActivity());
        // Returns null if inflating or setup threw before view was assigned.
        return view;
    }

    @Override
    public void onDestroy() {
        TimeClockCalculator.writeLog("TodayFragment: onDestroy", getActivity());
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        TimeClockCalculator.writeLog("TodayFragment: onDestroyView", getActivity());
        // The loader is destroyed with the view, so a rebuilt view gets a fresh query through
        // initLoader in buildTodayTab.
        getActivity().getSupportLoaderManager().destroyLoader(loaderId);
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        TimeClockCalculator.writeLog("TodayFragment: onDetach", getActivity());
        super.onDetach();
    }

    @Override
    public void onLoaderReset(Loader loader) {

        try {
            // Clearing the cursor keeps the adapter from using a cursor the loader is about to
            // close.
            todayAdapter.swapCursor(null);
        } catch (Exception ex) {
            TimeClockCalculator.logException(ex, getActivity());
            ex.printStackTrace();
        }
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        // The cast relies on the loader being the CursorLoader built in onCreateLoader.
        showLoadedData(loader, (Cursor) data);
    }

    @Override
    public void onPause() {
        TimeClockCalculator.writeLog("TodayFragment: onPause", getActivity());
        super.onPause();
    }

    @Override
    public void onResume() {
        TimeClockCalculator.writeLog("TodayFragment: onResume", getActivity());
        super.onResume();
    }

    @Override
    public void onStart() {
        TimeClockCalculator.writeLog("TodayFragment: onStart", getActivity());
        super.onStart();
    }

    @Override
    public void onStop() {
        TimeClockCalculator.writeLog("TodayFragment: onStop", getActivity());
        super.onStop();
    }
}
