package com.dorvotra.timeclock.lite;

import org.joda.time.DateTime;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.google.ads.AdRequest;
import com.google.ads.AdView;

import java.util.ArrayList;
import java.util.List;

/**
 * Edits one time stamp whose id, start text and end text arrive as the intent extras TimeStampID,
 * StartTime and EndTime.
 */
public class TimeStampEditActivity extends SherlockActivity {

    TimeStampEditAdapter timeStampAdapter;

    ListView timeStampList;

    DateTime startTime;

    DateTime endTime;

    TimeClockDao dbHelper;

    Integer timeStampId;

    String startTimeText;

    String endTimeText;

    CheckBox countOtCheckBox;

    TextView durationText;

    TimeClockApp app;

    int dailyLimit;

    /**
     * A new dialog is built on every call. The position and the dialog are only forwarded to
     * DateTimeSetListener; cancel and reset get their own listeners.
     */
    final void showDateTimePicker(DateTime dateTime, int position) {
        // Aktivieren des Custom-Layouts
        final Dialog dialog;
        LayoutInflater inflater = getLayoutInflater();
        RelativeLayout dialogLayout = (RelativeLayout) inflater.inflate(R.layout.date_time_dialog, null);
        final DateTimePicker dateTimePicker = (DateTimePicker) dialogLayout.findViewById(R.id.DateTimePicker);
        Button btnSetDateTime = (Button) dialogLayout.findViewById(R.id.SetDateTime);
        Button btnCancelDialog = (Button) dialogLayout.findViewById(R.id.CancelDialog);
        Button btnResetPicker = (Button) dialogLayout.findViewById(R.id.ResetDateTime);

        dialog = new Dialog(this);

        btnSetDateTime.setOnClickListener(new DateTimeSetListener(this, dateTimePicker, position, dialog));
        btnCancelDialog.setOnClickListener(new CancelClickListener(this, dialog));
        btnResetPicker.setOnClickListener(new PickerResetClickListener(this, dateTimePicker));

        // 24h-Anzeige
        dateTimePicker.setIs24HourView(false);
        // Remove Dialog title
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Setzen des Custom layouts als dialog content
        dialog.setContentView(dialogLayout);

        // The picker is filled from dateTime after the layout is attached and before show, so the
        // dialog opens on that value.
        dateTimePicker.updateTime(dateTime.getHourOfDay(), dateTime.getMinuteOfHour());
        dateTimePicker.updateDate(dateTime.getYear(), dateTime.getMonthOfYear() - 1, dateTime.getDayOfMonth());

        dialog.show();

    }

    /**
     * The dialog cannot be dismissed by Back or an outside tap. No just closes it, and only Yes
     * reaches DeleteClickListener.
     */
    private void confirmDelete() {
        // Check Delete
        new AlertDialog.Builder(this).setMessage(
                "Are you sure?").setCancelable(false).setNegativeButton("No", null).setPositiveButton("Yes",
                new DeleteClickListener(this)).show();
    }

    public void goBack() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
        setContentView(R.layout.activity_timestamp_edit);

        // Show the Up button in the action bar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Get the timestamp ID
        timeStampId = (Integer) getIntent().getSerializableExtra("TimeStampID");

        // Get start and end times
        startTimeText = (String) getIntent().getSerializableExtra("StartTime");
        // EndTime must be present because its length is read below. An empty string marks a stamp
        // with no end time.
        endTimeText = (String) getIntent().getSerializableExtra("EndTime");

        // Reference the global app variable for AdView
        app = (TimeClockApp) this.getBaseContext().getApplicationContext();

        // Add Ad
        AdView adView = (AdView) this.findViewById(R.id.adView);
        // Ads are hidden only when the app is ad-free and no override is set. The override brings
        // ads back even for ad-free users.
        if (app.isAdFree() && !app.isAdOverride())
            adView.setVisibility(View.GONE);
        else {
            AdRequest adRequest = new AdRequest();

            // ***Emulator testing***
            adRequest.addTestDevice(AdRequest.TEST_EMULATOR);

            // Add extras object to supply ad request with individual settings
            adRequest.setExtras(app.getAdExtras());

            adView.loadAd(adRequest);
        }

        // Get reference to database
        dbHelper = new TimeClockDao(TimeStampEditActivity.this);
        // Load the timestamp
        TimeStampRecord timeStamp = dbHelper.getTimestamp(timeStampId);

        // Get reference to total text
        durationText = (TextView) findViewById(R.id.tvDuration);

        // Get reference to timestamp list
        timeStampList = (ListView) findViewById(R.id.lvTimeStamp);

        // Get reference to checkbox
        countOtCheckBox = (CheckBox) findViewById(R.id.cbCountTowardsOT);

        // Set checkbox
        if (timeStamp.countOT == 1) {
            // getTimeStamp must find the id, since its result is used without a null check. A
            // countOtFlag of 1 leaves the box unchecked; any other value checks it.
            countOtCheckBox.setChecked(false);
        } else {
            countOtCheckBox.setChecked(true);
        }

        // The list always holds the start. It holds the end only when EndTime is non-empty, so it
        // has one or two rows.
        startTime = new DateTime(startTimeText);
        List<DateTime> values = new ArrayList<DateTime>();
        values.add(startTime);

        // Handle empty and given end times
        if (endTimeText.length() > 0) {
            // Without an end text, a no-argument DateTime becomes endTime. It feeds the duration shown
            // below but is not added to the list.
            endTime = new DateTime(endTimeText);
            values.add(endTime);
        } else
            endTime = new DateTime();

        // Get daily limit
        dailyLimit = app.getDailyRegularHours();

        // Add totals text
        durationText.setText((TimeClockCalculator.roundedHoursBetween(startTime, endTime)) + "h");

        // Set adapter to ListView
        timeStampAdapter = new TimeStampEditAdapter(this, R.layout.timestamp_edit_item, values);
        timeStampList.setAdapter(timeStampAdapter);

        // On item selection
        timeStampList.setOnItemClickListener(new TimeStampItemClickListener(this));

        // On checkbox toggle, change list items
        countOtCheckBox.setOnCheckedChangeListener(new TimeStampFlagListener(this));

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getSupportMenuInflater().inflate(R.menu.time_stamp_edit, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean retVal;

        switch (item.getItemId()) {
        // Respond to the action bar's Up/Home button
        case android.R.id.home:
            // Up finishes the activity like the Back item, but returns false, so the item is
            // reported as not handled.
            finish();
            retVal = false;
            break;
        case R.id.menuback:
            goBack();
            retVal = true;
            break;
        case R.id.menudelete:
            confirmDelete();
            retVal = true;
            break;
        default:
            retVal = super.onOptionsItemSelected(item);
        }
        return retVal;
    }
}
