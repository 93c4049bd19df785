package com.dorvotra.timeclock.lite;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;

import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.MenuItem;

/**
 * Lists the stamps of the date passed as the extra TheDate (a DateTime's text). The list follows
 * edits through its loader, and a tapped stamp opens the editor.
 */
public class DayActivity extends SherlockFragmentActivity implements LoaderManager.LoaderCallbacks {

    /**
     * This activity. DayItemClickListener starts the editor from it.
     */
    DayActivity activity;

    DateTime theDate;

    ListView dayList;

    TextView dateText;

    TimeStampCursorAdapter dayAdapter;

    int loaderId = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_day);
        activity = this;

        // Show the Up button in the action bar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        theDate = new DateTime(getIntent().getStringExtra("TheDate"));

        dateText = (TextView) findViewById(R.id.tvDayDate);
        dateText.setText(TimeClockCalculator.formatWeekday(theDate) + ", " + TimeClockCalculator.formatDate(theDate));

        dayList = (ListView) findViewById(R.id.lvDay);
        dayAdapter = new TimeStampCursorAdapter(this, R.layout.timestamp_list_item, null,
                new String[] { "StartTime", "EndTime" }, new int[] { R.id.tvStartTime, R.id.tvEndTime }, 0);
        dayList.setAdapter(dayAdapter);
        dayList.setOnItemClickListener(new DayItemClickListener(this));

        getSupportLoaderManager().initLoader(loaderId, null, this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up goes back to the tabs.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The stamps whose StartTime text begins with the date's yyyy-MM-dd, ordered by time.
     */
    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        Uri baseUri = TimeClockProvider.timestampsUri;
        String[] projection = new String[] { "_id", "StartTime", "EndTime", "CountOT" };
        String selection = "StartTime like ?";
        String[] selectionArgs = new String[] { theDate.toString(DateTimeFormat.forPattern("yyyy-MM-dd")) + "%" };
        return new CursorLoader(this, baseUri, projection, selection, selectionArgs, "datetime(StartTime)");
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        dayAdapter.swapCursor((Cursor) data);
    }

    @Override
    public void onLoaderReset(Loader loader) {
        // Dropping the cursor keeps the adapter from touching one the loader is about to close.
        dayAdapter.swapCursor(null);
    }
}
