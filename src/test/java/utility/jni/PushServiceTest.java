/*
 * Checks local notifications. PlatformUtilities asks Android to start PushService, and the test
 * plays Android's part by building that service from the started intent. Rate 0 notifies at once,
 * rate 1 sets a daily RTC alarm whose firing posts the notification, and rate 2 schedules nothing.
 * Clearing stops the service, and destroying it removes the alarm, even when the service was
 * restarted without an intent.
 */
package utility.jni;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.ccdr.uc.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class PushServiceTest {
	private Application app;
	private NotificationManager notifications;
	private ShadowAlarmManager alarms;

	@Before
	public void launch() {
		Robolectric.buildActivity(MainActivity.class).setup();
		app = RuntimeEnvironment.getApplication();
		notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
	}

	/** Does Android's part: starts the service that PlatformUtilities asked for. */
	private ServiceController<PushService> addNotification(int rate, long notiTime) {
		// The arguments are the title, notification id 5, the text, the rate and a time in
		// seconds.
		PlatformUtilities.AddLocalNotification("title", 5, "Energy is full", rate, notiTime);
		Intent started = shadowOf(app).getNextStartedService();
		ServiceController<PushService> service = Robolectric.buildService(PushService.class, started).create();
		// Starts the service with flags 0 and start id 1, then runs whatever it posted to the
		// looper.
		service.startCommand(0, 1);
		shadowOf(Looper.getMainLooper()).idle();
		return service;
	}

	private void assertNotificationShows() {
		Notification notification = shadowOf(notifications).getNotification(5);
		// The notification's title is the app name, not the title argument.
		assertEquals("CCDR", shadowOf(notification).getContentTitle());
		assertEquals("Energy is full", shadowOf(notification).getContentText());
		Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
		// Tapping the notification opens MainActivity.
		assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
	}

	@Test
	public void rateZeroNotifiesNow() {
		addNotification(0, 0);
		assertNotificationShows();
	}

	@Test
	public void rateOneNotifiesDailyUntilCleared() throws Exception {
		ServiceController<PushService> service = addNotification(1, 1700000000L);
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
		assertEquals(AlarmManager.RTC, alarm.getType());
		// 1700000000 seconds becomes 1700000000000 ms, and the repeat interval is one day,
		// 86400000 ms.
		assertEquals(1700000000000L, alarm.getTriggerAtMs());
		assertEquals(24 * 60 * 60 * 1000L, alarm.getIntervalMs());
		// Scheduling the daily alarm posts nothing yet.
		assertEquals(0, notifications.getActiveNotifications().length);

		// Firing the alarm's PendingIntent by hand posts the notification.
		alarm.operation.send();
		shadowOf(Looper.getMainLooper()).idle();
		assertNotificationShows();

		PlatformUtilities.ClearAllLocalNotifications();
		assertEquals(PushService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
		service.destroy();
		assertNull(alarms.peekNextScheduledAlarm());
	}

	@Test
	public void laterDailyNotificationReplacesTheFirst() throws Exception {
		ServiceController<PushService> service = addNotification(1, 1700000000L);
		PlatformUtilities.AddLocalNotification("title", 6, "A gift waits", 1, 1700000000L);
		// A second daily request reaches the same service as start id 2, and once the alarm fires,
		// id 6 shows the newer text.
		service.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, 2);
		alarms.getNextScheduledAlarm().operation.send();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("A gift waits", shadowOf(shadowOf(notifications).getNotification(6)).getContentText());
	}

	@Test
	public void clearingAfterARestartStillCancelsTheDailyAlarm() {
		addNotification(1, 1700000000L);
		ServiceController<PushService> restarted = Robolectric.buildService(PushService.class).create();
		// A service recreated with a null intent must still cancel the alarm when the
		// notifications are cleared.
		restarted.get().onStartCommand(null, 0, 2);
		PlatformUtilities.ClearAllLocalNotifications();
		restarted.destroy();
		assertNull(alarms.peekNextScheduledAlarm());
	}

	@Test
	public void otherRatesScheduleNothing() {
		// Rate 2 neither schedules an alarm nor posts a notification.
		addNotification(2, 1700000000L);
		assertNull(alarms.peekNextScheduledAlarm());
		assertEquals(0, notifications.getActiveNotifications().length);
	}
}
