/*
 * Checks that notifications queued through LocalNotification become alarms and are posted only
 * when those alarms fire. Robolectric never fires alarms by itself, so fireAlarms sends each
 * alarm's PendingIntent, idles the main looper so the broadcast is delivered, then runs every
 * NotificationService that was started. The JSON "id" becomes the notification id. The
 * "localNotifID" string set in the package-named shared preferences must be empty after a
 * notification is posted or after cancel-all. Other tests cover per-notification tap extras,
 * replacement when an id is queued again, cancel-all, and TestActivity's buttons.
 */
package com.welvodor.dreammarket.localnotification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.Button;

import com.welvodor.dreammarket.MainActivity;
import com.welvodor.dreammarket.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LocalNotificationTest {
    private MainActivity activity;
    private Application app;
    private AlarmManager alarms;

    @Before
    public void setUp() {
        // The app's records then go to the per-test external files dir, not the host's /data/data.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        app = RuntimeEnvironment.getApplication();
        alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
    }

    /**
     * The fire date is in Unix seconds, one second past now after truncation, so at 10,500 ms it
     * is 10 + 1 = 11 s, an alarm 500 ms ahead; that is why the trigger check allows 2000 ms.
     */
    private String json(String id) {
        return "{\"id\":\"" + id + "\",\"alertTitle\":\"Shop\",\"alertBody\":\"Open again\",\"ticker\":\"tick\","
                + "\"userInfo\":\"bonus\",\"alertLaunchImage\":\"ic_launcher\",\"firedateunixts\":\""
                + (System.currentTimeMillis() / 1000 + 1) + "\"}";
    }

    /** The device's part: the alarm goes off, and the service the receiver asked for runs. */
    private void fireAlarms() throws Exception {
        // The shadow keeps alarms without triggering them, so each operation is sent by hand.
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms()) {
            alarm.operation.send();
        }
        // Broadcasts from send() are delivered only when the main looper runs.
        shadowOf(Looper.getMainLooper()).idle();
        Intent service;
        // Drains every started service intent, so several queued notifications are each posted;
        // startCommand gets flags 0 and start id 1.
        while ((service = shadowOf(app).getNextStartedService()) != null) {
            Robolectric.buildService(NotificationService.class, service).create().startCommand(0, 1);
        }
    }

    private List<Notification> posted() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    @Test
    public void queuedNotificationIsPostedWhenItsAlarmFires() throws Exception {
        LocalNotification._QueueLocalNotification(activity, json("7"));
        // Runs whatever the queue call left on the main looper before the alarm is inspected.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).peekNextScheduledAlarm();
        assertEquals(AlarmManager.RTC, alarm.type);
        assertTrue(Math.abs(alarm.triggerAtTime - System.currentTimeMillis()) < 2000);
        // Scheduling alone must not post anything.
        assertTrue(posted().isEmpty());

        fireAlarms();

        assertEquals(1, posted().size());
        Notification n = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(7);
        assertEquals("Shop", shadowOf(n).getContentTitle().toString());
        assertEquals("Open again", shadowOf(n).getContentText().toString());
        assertEquals("tick", n.tickerText.toString());
        assertEquals(R.drawable.ic_launcher, n.getSmallIcon().getResId());
        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals("bonus", tap.getStringExtra("userInfo"));
        // The tap intent must resolve to MainActivity so the game reopens.
        assertEquals(MainActivity.class.getName(), app.getPackageManager().resolveActivity(tap, 0).activityInfo.name);
        // Passing null as the default makes a missing set fail with NullPointerException, not pass
        // as empty.
        assertTrue(app.getSharedPreferences(app.getPackageName(), 0).getStringSet("localNotifID", null).isEmpty());
    }

    @Test
    public void eachTapCarriesItsOwnUserInfo() throws Exception {
        LocalNotification._QueueLocalNotification(activity, json("1").replace("bonus", "first"));
        LocalNotification._QueueLocalNotification(activity, json("2").replace("bonus", "second"));
        // Removes the userInfo key entirely, so the third tap must carry no extra, which the null
        // expected below checks.
        LocalNotification._QueueLocalNotification(activity, json("3").replace("\"userInfo\":\"bonus\",", ""));
        shadowOf(Looper.getMainLooper()).idle();
        fireAlarms();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        String[] expected = {"first", "second", null};
        for (int id = 1; id <= 3; id++) {
            // Sending a content intent starts its activity only after the looper idles; each start
            // is read in id order, 1 to 3.
            shadowOf(nm).getNotification(id).contentIntent.send();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(expected[id - 1], shadowOf(app).getNextStartedActivity().getStringExtra("userInfo"));
        }
    }

    @Test
    public void requeuedIdFiresWithItsNewText() throws Exception {
        LocalNotification._QueueLocalNotification(activity, json("5"));
        // Same id 5 queued twice; the posted notification must show the second text, not the
        // first.
        LocalNotification._QueueLocalNotification(activity, json("5").replace("Open again", "Sale today"));
        shadowOf(Looper.getMainLooper()).idle();
        fireAlarms();
        Notification n = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(5);
        assertEquals("Sale today", shadowOf(n).getContentText().toString());
    }

    @Test
    public void cancelledNotificationsAreNeverPosted() throws Exception {
        LocalNotification._QueueLocalNotification(activity, json("3"));
        LocalNotification._QueueLocalNotification(activity, json("4"));
        shadowOf(Looper.getMainLooper()).idle();
        // Two distinct ids must give two separate alarms before cancelling.
        assertEquals(2, shadowOf(alarms).getScheduledAlarms().size());

        LocalNotification._CancelAllLocalNotifications(activity);
        shadowOf(Looper.getMainLooper()).idle();
        // Firing after cancel-all must find no alarms left, so nothing is posted.
        fireAlarms();

        assertTrue(shadowOf(alarms).getScheduledAlarms().isEmpty());
        assertTrue(posted().isEmpty());
        assertTrue(app.getSharedPreferences(app.getPackageName(), 0).getStringSet("localNotifID", null).isEmpty());
    }

    @Test
    public void testScreenButtonsQueueAndCancel() {
        TestActivity screen = Robolectric.buildActivity(TestActivity.class).setup().get();
        // Resuming the screen cancelled all; its first button queues one, its second cancels all.
        ((Button) screen.findViewById(R.id.button1)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Exactly one alarm, since resuming cleared any earlier ones.
        assertEquals(1, shadowOf(alarms).getScheduledAlarms().size());
        assertNotNull(shadowOf(alarms).peekNextScheduledAlarm());
        ((Button) screen.findViewById(R.id.button2)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(alarms).getScheduledAlarms().isEmpty());
    }
}
