/*
 * Exercises NotificationService, which reads the day's stamps through TimeClockDao and posts a
 * daily-hours notice when the sendNotification preference is on. The first test checks that the
 * notice is posted once and that opening MainActivity clears it. It also checks that a paused
 * MainActivity posts nothing more. The second test checks that destroying the service leaves no
 * check queued, and that a running service stops itself after a clock-out.
 */
package com.dorvotra.timeclock.lite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;
import android.preference.PreferenceManager;

import org.joda.time.DateTime;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNotificationManager;

import java.time.Duration;

/** Job 14: the daily-hours notice. */
@RunWith(RobolectricTestRunner.class)
public class NotificationTest {

	@Test
	public void noticeIsPostedOnceAndClearedByOpeningTheApp() {
		TestSupport.allowSounds();
		PreferenceManager.getDefaultSharedPreferences(TestSupport.app()).edit().putBoolean("sendNotification", true).commit();
		// An empty end leaves the stamp open, so the worked time keeps growing from the eight
		// hours already counted.
		new TimeClockDao(TestSupport.app()).insertCompletedTimestamp(new DateTime().minusHours(8).toString(), "", 0);
		ShadowNotificationManager notices = shadowOf(
				(NotificationManager) TestSupport.app().getSystemService(Context.NOTIFICATION_SERVICE));

		Robolectric.buildService(NotificationService.class).create().startCommand(0, 1);
		assertEquals(1, notices.size());
		// The notice is looked up under id 1000, the id the service posts it with.
		assertEquals("You have worked 8 hours today!",
				notices.getNotification(1000).extras.getCharSequence(Notification.EXTRA_TEXT).toString());

		ActivityController<MainActivity> main = TestSupport.startMainController();
		assertEquals(0, notices.size());

		// Paused, the app's minute ticker starts no loads that would outlive this test.
		main.pause();
		// Sixty-one seconds covers one full minute tick of the ticker.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
		assertEquals(0, notices.size());
	}

	@Test
	public void theCheckEndsWithTheServiceAndAfterClockingOut() {
		PreferenceManager.getDefaultSharedPreferences(TestSupport.app()).edit().putBoolean("sendNotification", true).commit();
		TimeClockDao dao = new TimeClockDao(TestSupport.app());
		dao.insertCompletedTimestamp(new DateTime().minusHours(1).toString(), "", 0);

		// Destroying right after the first start must leave nothing on the main looper, so no
		// check runs once the service is gone.
		Robolectric.buildService(NotificationService.class).create().startCommand(0, 1).destroy();
		// A next scheduled time of zero means the main looper holds no pending task.
		assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());

		ServiceController<NotificationService> service = Robolectric.buildService(NotificationService.class).create().startCommand(0, 1);
		// Closing the open stamp ends the work in progress, so the next check, due within the 61
		// seconds idled, stops the service.
		dao.clockOut();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
		assertTrue(shadowOf(service.get()).isStoppedBySelf());
	}
}
