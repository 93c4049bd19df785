/*
 * Runs the app's main screen: a ViewPager of three tabbed fragments (today, current pay period,
 * all pay periods) plus an options menu for clocking in or out, adding stamps, backup and restore,
 * export, settings, the geo-fence toggle, help and about dialogs, and store pages. Registered as a
 * shared-preference listener, it answers any preference change by pushing every setting into
 * TimeClockApp and the DAO, forcing started loaders to reload, starting or stopping
 * GeoFenceService and NotificationService, and updating the GPS icon. Backups are plain text: a
 * fixed header line, then one "start,end,countOT" line per timestamp. While resumed, a
 * MinuteTicker is posted on the main-thread handler, and onPause removes it.
 */
package com.dorvotra.timeclock.lite;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.InterstitialAd;

import org.joda.time.DateTime;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.List;

public class MainActivity extends SherlockFragmentActivity implements SharedPreferences.OnSharedPreferenceChangeListener, AdListener {
	/**
	 * Set only in onCreateOptionsMenu, so it stays null until the menu exists; updateGpsIcon
	 * checks for that, but updateClockInTitle does not.
	 */
	private Menu optionsMenu;
	private TabPagerAdapter tabAdapter;
	private ViewPager pager;
	/**
	 * Created in onCreate and used to save settings, find the open timestamp and read stamps for
	 * backup.
	 */
	TimeClockDao database;
	TimeClockApp app;
	MediaPlayer mediaPlayer;
	/**
	 * onReceiveAd shows an ad only when the received ad is this same instance.
	 */
	InterstitialAd interstitialAd;
	
	/**
	 * Starting folder handed to the folder picker in startBackup; empty by default.
	 */
	String backupDir = "";
	/**
	 * Created on the activity's thread, so tasks posted here, such as the minute ticker, run on
	 * the UI thread.
	 */
	final Handler handler = new Handler();
	/**
	 * Replaced with a new MinuteTicker on every onResume; onPause removes its pending posts from
	 * the handler.
	 */
	Runnable refreshTask = null;
	
    /**
     * Chooses one of three icons: GPSEnabled off gives location_off; on and geofenceRunning gives
     * location_found; on but not yet running gives location_searching. Does nothing before the
     * menu has been created.
     */
    private void updateGpsIcon(SharedPreferences prefs){
    	if (optionsMenu != null){
    	Boolean running = prefs.getBoolean("geofenceRunning", false);
    	Boolean on = prefs.getBoolean("GPSEnabled", false);
    	MenuItem menuItem = optionsMenu.findItem(R.id.action_gps);
    	if (on){
    		if (running){
    			menuItem.setIcon(R.drawable.location_found);
    		} else {
    			menuItem.setIcon(R.drawable.location_searching);
    		}
    	} else {
    		menuItem.setIcon(R.drawable.location_off);
    	}
    	}
    }
    
    /**
     * Not cancelable, so the user must pick one button; "No" closes with no action, and "Yes"
     * hands the toggle to ClockToggleListener along with the menu item.
     */
    private void confirmClockIn(MenuItem item){
    	AlertDialog.Builder builder = new AlertDialog.Builder(this);
    	builder.setMessage("Are you sure?")
    		.setCancelable(false)
    		.setNegativeButton("No", null)
    		.setPositiveButton("Yes", new ClockToggleListener(this, item))
    		.show();
    	
    }
    
    /**
     * Overwrites (append is false) timeclock.bak in the given folder; the header written first
     * must match restoreBackup's check exactly. Any exception is logged and not rethrown.
     */
    void writeBackup(String location){
    	try {
			FileWriter fw = new FileWriter(location + "/timeclock.bak", false);
	    	List<TimeStampRecord> timeStamps = database.getAllTimestamps();
	    	fw.write("timeclock timestamps backup file" + "\n");
	    	for (TimeStampRecord x : timeStamps){
	    		// Fields are joined with commas and restoreBackup splits on commas, so the stored
	    		// start and end strings must not contain a comma.
	    		String s = x.startTime + "," + x.endTime + "," + x.countOT + "\n";
	    		fw.write(s);
	    	}
	    	fw.flush();
			fw.close();
		} catch (Exception e) {
			TimeClockCalculator.logException(e, this);
		}
    }
  
    
    private void showAlert(String title, String message){
    	AlertDialog.Builder builder = new AlertDialog.Builder(this);
    	builder.setTitle(title);
		builder.setMessage(message)
       	       .setCancelable(true);
   	   	AlertDialog alert = builder.create();
   	   	alert.show();
    }
    
    /**
     * For each setting, reads the preference string (or its default when absent), parses it where
     * the app needs a number, stores it in TimeClockApp, and saves the raw string through the DAO.
     * A non-numeric value throws NumberFormatException out of this method before the later
     * settings are applied.
     */
    private void applySettings(SharedPreferences prefs){
    	TimeClockApp app = (TimeClockApp) getApplicationContext();

    	{
    		String value = prefs.getString("hoursRounded", "1");
    		int iValue = Integer.parseInt(value);
    		app.setHoursRounded(iValue);
    		database.saveSetting("hoursRounded", prefs.getString("hoursRounded", "1"));
    	}
    	{
    		String value = prefs.getString("dailyRegularHours", "8");
    		int iValue = Integer.parseInt(value);
    		app.setDailyRegularHours(iValue);
    		database.saveSetting("dailyRegularHours", prefs.getString("dailyRegularHours", "8"));
    	}
    	{
    		String value = prefs.getString("dailyDoubletimeHours", "12");
    		int iValue = Integer.parseInt(value);
    		app.setDailyDoubletimeHours(iValue);
    		database.saveSetting("dailyDoubletimeHours", prefs.getString("dailyDoubletimeHours", "12"));
    	}
    	{
    		String value = prefs.getString("payPeriod", "2");
    		int iValue = Integer.parseInt(value);
    		app.setPayPeriod(iValue);
    		database.saveSetting("payPeriod", prefs.getString("payPeriod", "2"));
    	}
    	{
    		String value = prefs.getString("datePayPeriod", "2013.05.05");
    		app.setDatePayPeriod(TimeClockCalculator.parseDate(value));
    		database.saveSetting("datePayPeriod", prefs.getString("datePayPeriod", "2013.05.05"));
    	}
    	{
    		String value = prefs.getString("weeklyRegularHours", "40");
    		int iValue = Integer.parseInt(value);
    		app.setWeeklyRegularHours(iValue);
    		database.saveSetting("weeklyRegularHours", prefs.getString("weeklyRegularHours", "40"));
    	}
    	{
    		// Location is passed through as text, with no parsing.
    		String value = prefs.getString("location", "0");
    		app.setLocation(value);
    		database.saveSetting("location", prefs.getString("location", "0"));
    	}
    	{
    		String value = prefs.getString("locationRadius", "0");
    		int iValue = Integer.parseInt(value);
    		app.setLocationRadius(iValue);
    		// This value is saved after an int round trip, so "050" is stored as "50", and a
    		// non-numeric string throws before anything is saved.
    		database.saveSetting("locationRadius", String.valueOf(Integer.parseInt(prefs.getString("locationRadius", "0"))));
    	}
    	{
    		// The GPS interval goes only to the DAO, not to TimeClockApp; the default is 120000.
    		database.saveSetting("gpsInterval", String.valueOf(Integer.parseInt(prefs.getString("gpsInterval", "120000"))));
    	}

    }
    

    
    /**
     * Reads the chosen document through the content resolver. If the first line is not the exact
     * header, it shows a toast and returns without touching the data. Otherwise it deletes all
     * timestamps and inserts each following line as a completed stamp. If a later line fails to
     * parse, the old rows are already gone, the rows inserted so far remain, and the generic catch
     * shows an error toast.
     */
    private void restoreBackup(Uri fileUri){
    	try {
	    	TimeClockDao db = new TimeClockDao(this);
    	    BufferedReader bufferedReader = new BufferedReader(
   	    		new InputStreamReader(getContentResolver().openInputStream(fileUri)));

   			String line;
   			int lineCount = 0;

   			while ((line = bufferedReader.readLine()) != null) {
   				if (lineCount == 0){
   					if (!line.equals("timeclock timestamps backup file")){
   						Toast.makeText(this, "Invalid backup file. Restore failed.", Toast.LENGTH_LONG).show();
   						bufferedReader.close();
   						return;
   					}
   					
   					// Runs only after the header has matched, so a wrong file never clears
   					// existing stamps.
   					db.deleteAllTimestamps();
   					
   				} else {
   					String[] parseData = line.split(",");
   					// For example, "A,B,1" inserts start "A", end "B" and countOT 1. A line with
   					// fewer than three fields, including an empty line, throws
   					// ArrayIndexOutOfBoundsException, and a non-integer third field throws
   					// NumberFormatException.
   					db.insertCompletedTimestamp(parseData[0], parseData[1], Integer.parseInt(parseData[2]));
   				}
   				lineCount++;
   			}
   			bufferedReader.close();
   			Toast.makeText(this, "Back up has been restored.", Toast.LENGTH_LONG).show();
   		} catch (FileNotFoundException e) {
   			showAlert("Time Clock", "Back up not found.");
			e.printStackTrace();
		} catch (IOException e) {
			TimeClockCalculator.logException(e, this);
			e.printStackTrace();
			Toast.makeText(this, "Error occurred restoring file IOException", Toast.LENGTH_LONG).show();
		} catch (Exception e) {
			TimeClockCalculator.logException(e, this);
			Toast.makeText(this, "Error occurred restoring file.", Toast.LENGTH_LONG).show();
		}
	}
    
    /**
     * Inserts a stamp whose start and end are both the current moment, then opens the editor on it
     * with request code 1. When the editor returns, onActivityResult refreshes the clock-in title.
     */
    private void addTimeStamp(){
    	try {
    		TimeClockDao db = new TimeClockDao(this);
    		DateTime dateTime = new DateTime()	;    	
	    	long id = db.insertTimestamp(dateTime.toString(), dateTime.toString());
	    	Intent intent = new Intent(this, TimeStampEditActivity.class);
	    	// The long row id is narrowed to int for the extra.
	    	intent.putExtra("TimeStampID", (int) id);
	    	intent.putExtra("StartTime", dateTime.toString());
	    	intent.putExtra("EndTime", dateTime.toString());
	    	startActivityForResult(intent, 1);
    	} catch (Exception e){
    		e.printStackTrace();
    		TimeClockCalculator.logException(e, this);
    	}
    }

    /**
     * Starts or stops NotificationService to match the sendNotification preference, and checks
     * first whether it is running so that repeated calls do nothing.
     */
    private void updateNotificationService(SharedPreferences prefs){
    	Boolean enabled = prefs.getBoolean("sendNotification", false);
    	if (enabled) {
    		//start the service if isn't running
    		if (!isNotificationServiceRunning()){
    			TimeClockCalculator.writeLog("starting NotificationService", this);
    			startService(new Intent(this, NotificationService.class));
    			TimeClockCalculator.writeLog("NotificationService started", this);
    		}	
    	} else {
    		//stop the service if is running
    		if (isNotificationServiceRunning()){
    			TimeClockCalculator.writeLog("stopping NotificationService", this);
    			stopService(new Intent(this, NotificationService.class));
    			TimeClockCalculator.writeLog("NotificationService stopped", this);
    		}
    	}
    }
    
    /**
     * Lets the user choose or create a folder, beginning at backupDir; BackupListener receives the
     * choice. Exceptions are logged.
     */
    private void startBackup(){
		try {
			FolderPickerDialog d = new FolderPickerDialog(this, new BackupListener(this));
			
	        d.setNewFolderEnabled(true);
	        d.showFolderDialog(backupDir);
		} catch (Exception e){
			TimeClockCalculator.logException(e, this);
		}
   	}
    
    /**
     * Brings GeoFenceService in line with GPSEnabled, after forcing the preference off for the
     * Lite build without Pro.
     */
    private void updateGeoFenceService(SharedPreferences prefs){
    	Boolean enabled = prefs.getBoolean("GPSEnabled", false);
    	
    	// Committing the change notifies this registered listener, so onSharedPreferenceChanged
    	// runs again and sees GPSEnabled as false.
    	if (enabled && app.isLiteVersion() && !app.isProEnabled()){
    		enabled = false;
    		SharedPreferences.Editor editor = prefs.edit();
    		editor.putBoolean("GPSEnabled", false);
    		editor.commit();
    	}
    	
    	if (enabled) {
    		LocationManager gpsService = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
    		Boolean gpsEnabled = gpsService.isProviderEnabled(LocationManager.GPS_PROVIDER);
    		Boolean networkEnabled = gpsService.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    		// If neither the GPS nor the network provider is on, the user is asked to open the
    		// location settings. The service is not started, and one already running is left as it
    		// is.
    		if (!(gpsEnabled || networkEnabled)){
    			showGpsSettingsDialog();
    		} else {
    			//start the service if isn't running
        		if (!isGeoFenceServiceRunning()){
        			TimeClockCalculator.writeLog("starting GeoFenceService", this);
        			startService(new Intent(this, GeoFenceService.class));
        			TimeClockCalculator.writeLog("GeoFenceService started", this);
        		}	
    		}
    	} else {
    		//stop the service if is running
    		if (isGeoFenceServiceRunning()){
    			TimeClockCalculator.writeLog("stopping GeoFenceService", this);
    			stopService(new Intent(this, GeoFenceService.class));
    			TimeClockCalculator.writeLog("GeoFenceService stopped", this);
    		}
    	}
    }
      
    /**
     * Builds the content view in code: a ViewPager with three tabs, each backed by a fragment
     * class.
     */
    private void setupTabs(){
    	pager = new ViewPager (this);
        // With three pages, a limit of 3 keeps every tab's fragment in memory while the user
        // swipes.
        pager.setOffscreenPageLimit(3);
   		pager.setId(R.id.pager);
    	setContentView(pager);
    	
    	ActionBar bar = getSupportActionBar();
    	bar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
    	tabAdapter = new TabPagerAdapter(this, pager);

    	tabAdapter.addTab(bar.newTab().setText("Today"),
    	            TodayFragment.class, null);
    	
    	// "\r\n" breaks the tab label onto two lines.
    	tabAdapter.addTab(bar.newTab().setText("Current\r\nPay Period"),
    			CurrentPayPeriodFragment.class, null);
    	    	
	    tabAdapter.addTab(bar.newTab().setText("All Pay\r\nPeriods"),
	    	            PayPeriodsFragment.class, null);
    	    	
    }

    /**
     * Uses request code 1, which onActivityResult shares with settings and the stamp editor: on
     * RESULT_OK it re-applies all settings.
     */
    private void openExport(){
    	Intent myIntent = new Intent(getBaseContext(), ExportActivity.class);
    	startActivityForResult(myIntent, 1);
    }
    
    private void openSettings(){
       	Intent myIntent = new Intent(getBaseContext(), PrefsActivity.class);
       	startActivityForResult(myIntent, 1);
    }
    
    /**
     * Scans every running service for a matching class name; isNotificationServiceRunning below
     * does the same for the other service.
     */
    private boolean isGeoFenceServiceRunning() {
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (GeoFenceService.class.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }
    
    private boolean isNotificationServiceRunning() {
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (NotificationService.class.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }
      
    /**
     * An open timestamp id greater than 0 means the user is clocked in, so the item offers "clock
     * out". The menu must already exist.
     */
    private void updateClockInTitle(){
       	MenuItem menuItem = optionsMenu.findItem(R.id.action_clockin);
       	if (database.getOpenTimestampId() > 0){
       		menuItem.setTitle(getString(R.string.clockout));
       	} else {
       		menuItem.setTitle(getString(R.string.clockin));
       	}
    }
       
    private void openUpgradePage(){
    	startActivity(
	        new Intent(Intent.ACTION_VIEW,  
	        		Uri.parse("https://play.google.com/store/apps/details?id=com.example.timeclock.lite")));
    	
    }
    
    /**
     * Opens the store page of the Pro build or the Lite build, according to isLiteVersion.
     */
    private void openRatePage(){
    	String uri;
    	if (!app.isLiteVersion()) uri="https://play.google.com/store/apps/details?id=com.example.timeclock";
    	else
    		uri="https://play.google.com/store/apps/details?id=com.example.timeclock.lite";
    	startActivity(
    		        new Intent(Intent.ACTION_VIEW,  
    		        		Uri.parse(uri)));
    }
    
    /**
     * Forces a reload of loaders 1, 2 and 3, the today, current pay period and pay periods data
     * according to the log text, but only when a loader exists and is started, so loaders of tabs
     * that are not active are skipped.
     */
    final void refreshLoaders(){
    	LoaderManager loaderMgr = getSupportLoaderManager();
		Loader loader;
		
		loader = loaderMgr.getLoader(1);
		if (loader != null){
			if (loader.isStarted()) {
				loader.forceLoad();
				TimeClockCalculator.writeLog("MainActivity: run - today fragment forceload", this);
			}
		}
		
		loader = loaderMgr.getLoader(2);
		if (loader != null){
			if (loader.isStarted()) {
				loader.forceLoad();
				TimeClockCalculator.writeLog("MainActivity: run - pay period fragment forceload", this);
			}
		}
		
		loader = loaderMgr.getLoader(3);
		if (loader != null){
			if (loader.isStarted()) {
				loader.forceLoad();
				TimeClockCalculator.writeLog("MainActivity: run - pay periods fragment forceload", this);
			}
		}
    }
   
    /**
     * Both dialogs use the fragment tag "dialog".
     */
    private void showAboutDialog() {
        // DialogFragment.show() will take care of adding the fragment
        // in a transaction.
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

        // Create and show the dialog.
        AboutDialogFragment.newInstance(2).show(ft, "dialog");
    }
    private void showHelpDialog() {
        // DialogFragment.show() will take care of adding the fragment
        // in a transaction.
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

        // Create and show the dialog.
        HelpDialogFragment.newInstance(2).show(ft, "dialog");
    }
    
    /**
     * Only Pro users can change GPSEnabled. The commit triggers onSharedPreferenceChanged, which
     * starts or stops GeoFenceService and updates the icon. Everyone else gets an upgrade alert.
     */
    private void toggleGps(){
    	try {
	    	if (app.isProEnabled()) {
	    	SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
	    	Boolean enabled = sharedPref.getBoolean("GPSEnabled", false);
	    	SharedPreferences.Editor editor = sharedPref.edit();
	    	editor.putBoolean("GPSEnabled", !enabled);
	    	editor.commit();
	    	} else 
	    		showAlert("TimeClock Lite", "The geo-fence feature is only available in the Pro version.  Please upgrade to enable.");
    	}
   		catch (Exception e){
   			TimeClockCalculator.logException(e, this);
   		}
    }
    
    /**
     * Opens a system picker for any openable document; request code 8 sends the result to
     * restoreBackup through onActivityResult.
     */
    void pickBackupFile(){
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT); 
	     intent.setType("*/*");
	     intent.addCategory(Intent.CATEGORY_OPENABLE);
	     try {
	         startActivityForResult( 
	            Intent.createChooser(intent, "Select backup file"), 8); 
	     } catch (Exception e) {
				TimeClockCalculator.logException(e, this);
				e.printStackTrace();
			Toast.makeText(this, "Error occurred restoring file", Toast.LENGTH_LONG).show();
	     }
	}
    
	/**
	 * Order matters here. The DAO must exist before applySettings saves settings into it, and the
	 * app field must be set before updateGeoFenceService and the menu code read it. The whole body
	 * is inside one catch, so a failure is logged and setup stops wherever it failed.
	 */
	@Override
    protected void onCreate(Bundle savedInstanceState) {
		try {
	        super.onCreate(savedInstanceState);  

	        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
	        
	        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
	        	       
	        TimeClockCalculator.writeLog("MainActivity: onCreate started", this);
		    try {
				TimeClockCalculator.writeLog("started " + getPackageManager().getPackageInfo(getPackageName(), 0).versionName, this);
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
				TimeClockCalculator.logException(e, this);
			}
	        database = new TimeClockDao(this);
	        // The listener is registered before the services are synced, so the GPSEnabled reset
	        // in updateGeoFenceService is seen by onSharedPreferenceChanged.
	        sharedPref.registerOnSharedPreferenceChangeListener(this);
	    	applySettings(sharedPref);
	        app = (TimeClockApp) getApplicationContext();
	        
	        String title = getResources().getString(R.string.app_name);
	        // " (Pro Trial)" is added only when the Lite build has Pro enabled.
	        if (app.isProEnabled() && app.isLiteVersion())
	        	title += " (Pro Trial)";
	        setTitle(title);
	        
			app.setHoursRounded(Integer.parseInt(sharedPref.getString("hoursRounded", "1")));
	
	        setupTabs();    	

	        updateGeoFenceService(sharedPref);
	        updateNotificationService(sharedPref);
    
	        //clear notification if there is one
	        try {
		        // Id 1000 is the id NotificationService posts with, so opening this screen removes
		        // the daily-hours alert.
		        NotificationManager notifyMgr = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		        notifyMgr.cancel(1000);
	        } catch (Exception e){}

	        database = new TimeClockDao(this);
        
	    } catch (Exception e){
	    	TimeClockCalculator.logException(e, this);
	    	e.printStackTrace();
	    }  
	    TimeClockCalculator.writeLog("MainActivity: onCreate ended", this);
    }

    /**
     * The full menu is used when Pro is enabled and the Lite menu otherwise. The menu is stored
     * before updateClockInTitle and updateGpsIcon, because both look up items in it.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
		if (app.isProEnabled())
			getSupportMenuInflater().inflate(R.menu.main, menu);
		else
			getSupportMenuInflater().inflate(R.menu.main_lite, menu);

		optionsMenu = menu;
		updateClockInTitle();
		
		SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
		updateGpsIcon(sharedPref);
		
		return true;
    }

    @Override
    public void onDestroy(){
    	try {
	    	super.onDestroy();
	    	PreferenceManager.getDefaultSharedPreferences(this).unregisterOnSharedPreferenceChangeListener(this);
	    	TimeClockCalculator.writeLog("MainActivity: onDestroy", this);
    	} catch (Exception e){
    		TimeClockCalculator.logException(e, this);
    		e.printStackTrace();
    	}
    }
   	
    /**
     * Each menu id maps to one helper, and any id not matched here falls through to the superclass
     * handler.
     */
    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {

	    int itemId = item.getItemId();
	     if (itemId == R.id.action_add) {
	    	 addTimeStamp();
	    	 return true;
	     } else if (itemId == R.id.action_clockin){
	         confirmClockIn(item);
	         return true;
	     } else if (itemId == R.id.action_backup) {
	         startBackup();
	    	 return true;
	     } else if (itemId == R.id.action_restore){
	    	 pickBackupFile();
	    	 return true;
	     } else if (itemId == R.id.action_export) {
	         openExport();
	         return true;
	     } else if (itemId == R.id.action_settings) {
	         openSettings();
	         return true;
	     } else if (itemId == R.id.action_gps) {
	         toggleGps();
	         return true;
	     } else if (itemId == R.id.action_help){
	     	showHelpDialog();
	     	return true;
	     } else if (itemId == R.id.action_about) {
	    	 showAboutDialog();
	         return true;
	     } else if (itemId == R.id.action_upgrade) {
	    	 openUpgradePage();
	    	 return true;
	     } else if (itemId == R.id.action_rate) {
	    	 openRatePage();
	    	 return true;
	     } else {
		return super.onOptionsItemSelected(item);
	     }
    }

    @Override
    public void onPause(){
    	try {
	        super.onPause();
	    	TimeClockCalculator.writeLog("MainActivity: onPause", this);
	    	// Removes pending ticker runs so refreshes stop while the activity is not in the
	    	// foreground.
	    	handler.removeCallbacks(refreshTask);
    	} catch (Exception e){
    		TimeClockCalculator.logException(e, this);
    		e.printStackTrace();
    	}
    }
    
    @Override
    public void onRestart(){
    	try {
	        super.onRestart();
	    	TimeClockCalculator.writeLog("MainActivity: onRestart", this);
    	} catch (Exception e){
    		TimeClockCalculator.logException(e, this);
    		e.printStackTrace();
    	}
    }

    @Override
    public void onResume(){
    	try {
	        super.onResume();
	    	TimeClockCalculator.writeLog("MainActivity: onResume", this);
	    	// A new MinuteTicker is made on each resume and posted with no delay, so it runs
	    	// straight away on the UI thread.
	    	refreshTask = new MinuteTicker(this);
	    	handler.postDelayed(refreshTask, 0);	    	
    	} catch (Exception e){
    		TimeClockCalculator.logException(e, this);
    		e.printStackTrace();
    	}
    }
    
    @Override
    public void onStart(){
    	try {
	        super.onStart();
	    	TimeClockCalculator.writeLog("MainActivity: onStart", this);
    	} catch (Exception e){
    		TimeClockCalculator.logException(e, this);
    		e.printStackTrace();
    	}
    }

    @Override
    public void onStop(){
    	try {
	        super.onStop();
	    	TimeClockCalculator.writeLog("MainActivity: onStop", this);
    	} catch (Exception e){
    		TimeClockCalculator.logException(e, this);
    		e.printStackTrace();
    	}
    }
    
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {        
	   	super.onActivityResult(requestCode,resultCode,data); 
	   	
		// Code 1 comes from the editor, export and settings screens and re-applies settings on
		// RESULT_OK. Code 8 comes from the backup file picker. Code 9 opens an asset path and a
		// target file, then closes both.
		switch (requestCode){
		case 1:
	        if (resultCode == RESULT_OK){
	        	SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
	     		applySettings(sharedPref);
	        }
	        break;
		case 8:
			try {
		    	if (resultCode == RESULT_OK){
		    		if (data != null && data.getData() != null){
			    		restoreBackup(data.getData());
		    		}
		         }
			} catch (Exception e){
				TimeClockCalculator.logException(e, this);
			}
	    	break;
		case 9:
			try {
				if (resultCode == RESULT_OK){
					if (data != null && data.getData() != null){
						String pathHolder = data.getData().getPath();
						String settingsPath = TimeClockCalculator.getDataDir(this) + "/files" + "/timeclock.xml";
						InputStream in = getAssets().open(settingsPath);
						OutputStream out = new FileOutputStream(new File(pathHolder + "/timeclock.xml"));
						out.close();
						in.close();
					}
				}
			} catch (Exception e){
				TimeClockCalculator.logException(e, this);
				e.printStackTrace();
			}
			break;

	     }
		// Runs after every result, so the clock-in label reflects whatever the returned screen did
		// to the open stamp.
		updateClockInTitle();
	}
	
	/**
	 * Ignores which key changed and re-reads the default preferences, so every change applies all
	 * settings, reloads started loaders and re-syncs both services and the GPS icon.
	 */
	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPref, String key) {
		TimeClockCalculator.writeLog("MainActivity: onSharedPreferenceChanged started", this);
		sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
    	applySettings(sharedPref);
		
		LoaderManager loaderMgr = getSupportLoaderManager();
		Loader loader;
		
		loader = loaderMgr.getLoader(1);
		if (loader != null){
			if (loader.isStarted()) {
				loader.forceLoad();
				TimeClockCalculator.writeLog("MainActivity: onSharedPreferenceChanged - today fragment forceload", this);
			}
		}
		
		loader = loaderMgr.getLoader(2);
		if (loader != null){
			if (loader.isStarted()) {
				loader.forceLoad();
				TimeClockCalculator.writeLog("MainActivity: onSharedPreferenceChanged - pay period fragment forceload", this);
			}
		}
		
		loader = loaderMgr.getLoader(3);
		if (loader != null){
			if (loader.isStarted()) {
				loader.forceLoad();
				TimeClockCalculator.writeLog("MainActivity: onSharedPreferenceChanged - pay periods fragment forceload", this);
			}
		}
		updateGeoFenceService(sharedPref);
		updateNotificationService(sharedPref);
		updateGpsIcon(sharedPref);
		TimeClockCalculator.writeLog("MainActivity: onSharedPreferenceChanged ended", this);
	}

	@Override
	public void onDismissScreen(Ad ad) {
		
	}

	@Override
	public void onFailedToReceiveAd(Ad ad, AdRequest.ErrorCode error) {
	}

	
	/**
	 * "Settings" is handled by LocationSettingsListener and "Cancel" by DisableGpsListener.
	 */
	public void showGpsSettingsDialog(){
	    try {
			AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
	 
			alertDialog.setTitle("GPS settings");
	 
			alertDialog
					.setMessage("GPS is not enabled. Do you want to go to settings menu?");
	 
			alertDialog.setPositiveButton("Settings",
					new LocationSettingsListener(this));
	
			alertDialog.setNegativeButton("Cancel", new DisableGpsListener(this));
			alertDialog.show();
	    } catch (Exception e){
	    	e.printStackTrace();
	    }
	}
	
	@Override
	public void onPresentScreen(Ad ad) {
		
	}
	
	@Override
	public void onLeaveApplication(Ad ad) {

	}
	
	@Override
	public void onReceiveAd(Ad ad) {
		Log.d("OK", "Received ad");
	    // Other ads are only logged; only the interstitial field is shown.
	    if (ad == interstitialAd) {
	    	interstitialAd.show();
	    }
	}
   
}
