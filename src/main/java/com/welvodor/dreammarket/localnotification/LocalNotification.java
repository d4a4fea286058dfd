/*
 * Schedules and cancels the game's local notifications through AlarmManager.
 * _QueueLocalNotification turns a JSON description into extras on an intent for
 * NotificationBroadcastReceiver, sets a one-shot RTC alarm whose PendingIntent request code is the
 * notification id, and adds that id to the string set "localNotifID" in SharedPreferences named
 * after the package. _CancelAllLocalNotifications rebuilds a matching PendingIntent for each
 * stored id, cancels its alarm and empties the set, and NotificationService removes an id from the
 * same set once it fires. Both methods do their work on the UI thread via runOnUiThread, while
 * _ClearNotifications and _EnableBadging only log.
 */
package com.welvodor.dreammarket.localnotification;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.util.Log;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.json.JSONObject;

public class LocalNotification {
    private static final String LOG_TAG = "LocalNotification";
    /**
     * Fallback id for notifications whose JSON has no id; it starts at 1 each time the class is
     * loaded, so it does not stay unique across process restarts.
     */
    private static int notificationID = 1;

    public LocalNotification() {
    }

    public static void _CancelAllLocalNotifications(final Activity activity) {
        Log.d(LOG_TAG, "_CancelAllLocalNotifications");
        activity.runOnUiThread(new Runnable() {
            public void run() {
                Context context = activity.getApplicationContext();
                Intent intentNotificationReceiver = new Intent(context, NotificationBroadcastReceiver.class);
                // MODE_MULTI_PROCESS makes the file be checked for changes when opened, so ids
                // written from another process are picked up.
                SharedPreferences settings = activity.getSharedPreferences(activity.getApplicationContext()
                        .getPackageName(), Context.MODE_MULTI_PROCESS);
                Set<String> localNotifIDs = null;
                Iterator<String> iterator = null;
                AlarmManager alarmManager = null;
                if (settings != null) {
                    // Copied because the set returned by getStringSet must not be modified in
                    // place.
                    localNotifIDs = new HashSet<String>(settings.getStringSet("localNotifID", new HashSet<String>()));
                    alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                    iterator = localNotifIDs.iterator();
                }

                while (iterator.hasNext()) {
                    // This PendingIntent equals the one queued for the id because matching uses
                    // the request code and the intent's component and action, not its extras, so
                    // cancel removes that alarm. Ids are stored as String.valueOf of an int, so
                    // parseInt accepts them.
                    alarmManager.cancel(PendingIntent.getBroadcast(context, Integer.parseInt(iterator.next()), intentNotificationReceiver, PendingIntent.FLAG_ONE_SHOT));
                }

                // Writing back the empty set leaves a later cancel-all with nothing to cancel.
                localNotifIDs.clear();

                SharedPreferences.Editor editor = settings.edit();
                editor.putStringSet("localNotifID", localNotifIDs);
                editor.commit();
            }
        });
    }

    public static void _ClearNotifications(Activity activity) {
        Log.d(LOG_TAG, "_ClearNotifications");
    }

    public static void _EnableBadging(Activity activity, boolean enabled) {
        Log.d(LOG_TAG, "_EnableBadging");
    }

    /**
     * json is a JSON object and every field is read with getString. Any parse or number
     * failure is caught and printed, and then nothing is scheduled.
     */
    public static void _QueueLocalNotification(final Activity activity, final String json) {
        Log.d(LOG_TAG, "_QueueLocalNotification");
        activity.runOnUiThread(new Runnable() {
            public void run() {
                try {
                    Log.d(LOG_TAG, "queue a local notification");
                    Log.d(LOG_TAG, "json:" + json);
                    Context context = activity.getApplicationContext();
                    JSONObject notificationJson = new JSONObject(json);
                    Intent intentNotificationReceiver = new Intent(context, NotificationBroadcastReceiver.class);

                    if (notificationJson.has("alertTitle")) {
                        intentNotificationReceiver.putExtra("alertTitle", notificationJson.getString("alertTitle"));
                    } else {
                        Log.d(LOG_TAG, "alertTitle is not set in local notification");
                    }

                    if (notificationJson.has("alertBody")) {
                        intentNotificationReceiver.putExtra("alertBody", notificationJson.getString("alertBody"));
                    } else {
                        Log.d(LOG_TAG, "alertBody is not set in local notification");
                    }

                    if (notificationJson.has("ticker")) {
                        intentNotificationReceiver.putExtra("ticker", notificationJson.getString("ticker"));
                    } else {
                        Log.d(LOG_TAG, "ticker is not set in local notification");
                    }

                    if (notificationJson.has("userInfo")) {
                        intentNotificationReceiver.putExtra("userInfo", notificationJson.getString("userInfo"));
                    } else {
                        Log.d(LOG_TAG, "userInfo is not set in local notification");
                    }

                    if (notificationJson.has("alertLaunchImage")) {
                        Resources theResources = context.getResources();
                        // getIdentifier returns 0 when no drawable has that name, and
                        // NotificationService then falls back to the app icon; without an iconId
                        // extra the service sets no small icon.
                        int iconId = theResources.getIdentifier(notificationJson.getString("alertLaunchImage"),
                                "drawable",
                                context.getPackageName());
                        intentNotificationReceiver.putExtra("iconId", iconId);
                    } else {
                        Log.d(LOG_TAG, "alertLaunchImage is not set in local notification, NotificationManager will ignore this notification");
                    }

                    // Default fire time is ten minutes from now: 10 * 60 * 1000 = 600000 ms.
                    long firetime = System.currentTimeMillis() + 10 * 60 * 1000;

                    if (notificationJson.has("firedateunixts")) {
                        intentNotificationReceiver.putExtra("firedateunixts", notificationJson.getString("firedateunixts"));
                        // firedateunixts is in seconds since the epoch, so "100" gives 100000 ms;
                        // the extra keeps the original string.
                        firetime = Long.parseLong(notificationJson.getString("firedateunixts")) * 1000;
                    } else {
                        Log.d(LOG_TAG, "firedateunixts is not set in local notification, will set default 10 mins");
                    }

                    if (notificationJson.has("soundName")) {
                        intentNotificationReceiver.putExtra("soundName", notificationJson.getString("soundName"));
                    } else {
                        Log.d(LOG_TAG, "sound is not set in local notification, will set the default sound");
                    }

                    int id = 0;

                    if (notificationJson.has("id")) {
                        // An explicit id lets the game replace a specific notification: queuing
                        // twice with id 5 gives equal PendingIntents, so the second alarm replaces
                        // the first and FLAG_UPDATE_CURRENT swaps in the new extras.
                        id = Integer.parseInt(notificationJson.getString("id"));
                    } else {
                        id = notificationID++;
                    }

                    intentNotificationReceiver.putExtra("id", id);

                    AlarmManager alarmMgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                    // RTC does not wake the device, so an alarm due while it sleeps fires at its
                    // next wake; FLAG_ONE_SHOT lets the PendingIntent be sent only once.
                    alarmMgr.set(AlarmManager.RTC,
                            firetime,
                            PendingIntent.getBroadcast(context, id, intentNotificationReceiver, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT));

                    SharedPreferences settings = activity.getSharedPreferences(activity.getApplicationContext()
                            .getPackageName(), Context.MODE_MULTI_PROCESS);

                    if (settings != null) {
                        // The id is recorded only after the alarm is set, so a failure earlier in
                        // the block leaves the stored ids unchanged.
                        Set<String> localNotifIDs = new HashSet<String>(settings.getStringSet("localNotifID", new HashSet<String>()));
                        localNotifIDs.add(String.valueOf(id));
                        SharedPreferences.Editor editor = settings.edit();
                        editor.putStringSet("localNotifID", localNotifIDs);
                        editor.commit();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
