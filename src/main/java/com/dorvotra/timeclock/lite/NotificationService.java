/*
 * Runs in the background while the user is clocked in and posts one notification per day once the
 * rounded hours of the open day reach the daily regular hours. onStartCommand stops the service
 * when notifications are off or no stamp is open, and otherwise runs checkTask at once.
 * checkDailyHours then reposts checkTask on the handler every minute until either condition fails.
 * The date of the last alert is kept in the "notificationDate" preference, so the alert is not
 * repeated on the same day. onDestroy removes the pending check.
 */
package com.dorvotra.timeclock.lite;

import org.joda.time.DateTime;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.IBinder;
import android.preference.PreferenceManager;

public class NotificationService extends Service {
    /**
     * Returned by onBind.
     */
    private final IBinder binder;    
    Handler handler;
    Runnable checkTask;
    
	public NotificationService() {
		super();
		binder = new NotificationBinder(this);
		// Created in the constructor, so it posts to the thread that builds the service.
		handler = new Handler();
		checkTask = new NotificationUpdater(this);

	}
	
	/**
	 * Compares the open day with the stored notificationDate, both cut to the first 11 characters
	 * of ISO text (date plus 'T'). The default is the open day plus one, so with nothing stored
	 * the two never match. Example with 8 regular hours: at 8.25 rounded hours and no alert today,
	 * it notifies and stores today; if edits later bring the day below 8, the stored date is
	 * removed so the alert can fire again.
	 */
	final void checkDailyHours(){
		try {
		    SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
			TimeClockDao db = new TimeClockDao(getBaseContext());
		    DateTime dailyNotifyDate = new DateTime(sharedPref.getString("notificationDate", db.getOpenDate().plusDays(1).toString().substring(0, 11)));
		    DateTime today = new DateTime(db.getOpenDate().toString().substring(0, 11));
			int dailyRegular = Integer.parseInt(sharedPref.getString("dailyRegularHours", "8"));
			double roundedHoursWorked = db.getRoundedTotalHours(db.getOpenDate());
			// Fires only once a day, and only when the rounded total reaches the threshold; the
			// message states the threshold, not the actual hours.
			if (!dailyNotifyDate.equals(today) && (roundedHoursWorked >= dailyRegular)){
				String notificationMessage = "You have worked " + String.valueOf(dailyRegular) + " hours today!";
				showNotification(getBaseContext(), notificationMessage);
				SharedPreferences.Editor editor = sharedPref.edit();
				editor.putString("notificationDate", today.toString());
				editor.commit();
			} else if (dailyNotifyDate.equals(today) && (roundedHoursWorked < dailyRegular)){
				SharedPreferences.Editor editor = sharedPref.edit();
				editor.remove("notificationDate");
				editor.commit();				
			}
		} catch (Exception e){
			TimeClockCalculator.logException(e, this);
		}
		// Reposts itself every 60000 ms, even after an exception, while notifications are on and a
		// stamp is open; otherwise the service stops.
		if (PreferenceManager.getDefaultSharedPreferences(getBaseContext()).getBoolean("sendNotification", false)
				&& !new TimeClockDao(getBaseContext()).getOpenTimestampId().equals(0))
			handler.postDelayed(checkTask, 60000);
		else
			stopSelf();
		
	}
	
	/**
	 * Auto-cancels when tapped, vibrates by default, and blinks a white LED 1500 ms on and 1500 ms
	 * off.
	 */
	private Notification buildNotification(){
        Notification n = new Notification();
        n.icon = R.drawable.ic_launcher;
        n.when = System.currentTimeMillis();
        n.flags |= Notification.FLAG_AUTO_CANCEL;
        n.flags |= Notification.FLAG_SHOW_LIGHTS;
        n.defaults |= Notification.DEFAULT_VIBRATE;
        n.defaults |= Notification.DEFAULT_LIGHTS;
        n.ledARGB = 0xffffffff;
        n.ledOnMS = 1500;
        n.ledOffMS = 1500;
        return n;
	}
	
	/**
	 * Tapping the notification opens MainActivity, which cancels id 1000 on create. The whistle
	 * plays when soundNotification is set or when the ringer mode is normal, and each player
	 * releases itself when playback completes.
	 */
	private void showNotification(Context ctx, String text){
		try {
		    NotificationManager notifyMgr = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
	        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(ctx);
	        Boolean playSound = sharedPref.getBoolean("soundNotification", false);
	        
	        PendingIntent pi = PendingIntent.getActivity(ctx, 0, new Intent(
	                ctx, MainActivity.class), 0);
	        Notification noti = buildNotification();
	        noti.setLatestEventInfo(ctx, "TimeClock", text, pi);
	        notifyMgr.notify(1000, noti);
	        AudioManager audioManager = (AudioManager) getBaseContext().getSystemService(Context.AUDIO_SERVICE); 
	        if (playSound || (audioManager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL)){
	    		MediaPlayer mediaPlayer = MediaPlayer.create(getBaseContext(), R.raw.whistle);
	    		mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
	    			public void onCompletion(MediaPlayer player) { player.release(); }
	    		});
	    		mediaPlayer.start();
	    		}
		} catch (Exception e){
			TimeClockCalculator.logException(e, ctx);
			e.printStackTrace();
		}
	}
   
    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    } 
    
    @Override
    public void onDestroy() {
    	super.onDestroy();
    	// Removes a pending checkTask so no further check runs after the service is destroyed.
    	handler.removeCallbacks(checkTask);
    	TimeClockCalculator.writeLog("NotificationService destroyed", this);
    }
    
    /**
     * A stamp id of 0 means nobody is clocked in. START_STICKY is returned even after stopSelf or
     * an exception.
     */
    @Override
	public int onStartCommand(Intent intent, int flags, int startId) {
	    try {
	    	
	        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
	        Boolean enabled = sharedPref.getBoolean("sendNotification", false);
	        if (!enabled){
	        	stopSelf();
	        	TimeClockCalculator.writeLog("NotificationService disabled (not enabled)", this);
	        } else {
				TimeClockDao db = new TimeClockDao(getBaseContext());
				Integer openTimeStamp = db.getOpenTimestampId();
				if (openTimeStamp.equals(0)){
		        	stopSelf();
		        	TimeClockCalculator.writeLog("NotificationService disabled (not clocked in)", this);
				} else
					checkTask.run();
	        }
	    } catch (Exception e){
	    	TimeClockCalculator.logException(e, this);
	    	e.printStackTrace();
	    }
	    return START_STICKY;
	}

}
