/*
 * Posts the notification for a fired alarm: onStartCommand hands each non-boot intent to
 * showNotification and then calls stopSelf for that start. showNotification builds a
 * NotificationCompat from the extras LocalNotification put on the alarm intent, with a tap intent
 * that carries userInfo to an activity of this package for the action "<package>.NOTIFICATION".
 * Before posting, it removes the id from the "localNotifID" set so a later cancel-all skips it. It
 * posts under that same id, so a second notification with the id replaces the first.
 */
package com.welvodor.dreammarket.localnotification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import java.util.HashSet;
import java.util.Set;

public class NotificationService extends Service {
    private static final String LOG_TAG = "NotificationService";

    public NotificationService() {
    }

    /**
     * Logs and returns when the intent or its extras are null, so a bare intent posts nothing.
     */
    private void showNotification(Intent intentFromUnity) {
        if (intentFromUnity != null && intentFromUnity.getExtras() != null) {
            Log.d(LOG_TAG, "notify local notification");

            // Auto-cancel removes the notification from the shade once it is tapped.
            NotificationCompat.Builder builder = new NotificationCompat.Builder(this)
                    .setAutoCancel(true);

            Bundle bundle = intentFromUnity.getExtras();

            String packageName = this.getPackageName();
            // setPackage limits resolution to activities of this app.
            Intent intentMainActivity = new Intent(packageName + ".NOTIFICATION");
            intentMainActivity.setPackage(this.getPackageName());

            if (bundle.containsKey("userInfo")) {
                intentMainActivity.putExtra("userInfo", bundle.getString("userInfo"));
            } else {
                Log.d(LOG_TAG, "userInfo is not set in local notification");
            }

            // The notification id is the request code, so each tap keeps its own userInfo.
            PendingIntent pendingIntent = PendingIntent.getActivity(this, bundle.getInt("id"), intentMainActivity, PendingIntent.FLAG_UPDATE_CURRENT);
            builder.setContentIntent(pendingIntent);

            if (bundle.containsKey("ticker")) {
                builder.setTicker(bundle.getString("ticker"));
            } else {
                Log.d(LOG_TAG, "ticker is not set in local notification");
            }

            if (bundle.containsKey("alertTitle")) {
                builder.setContentTitle(bundle.getString("alertTitle"));
            } else {
                Log.e(LOG_TAG, "title is not set in local notification");
            }

            if (bundle.containsKey("alertBody")) {
                builder.setContentText(bundle.getString("alertBody"));
            } else {
                Log.e(LOG_TAG, "content is not set in local notification");
            }

            // iconId is 0 when the drawable name did not resolve when the alarm was queued; the
            // app's icon then stands in.
            if (bundle.containsKey("iconId")) {
                builder.setSmallIcon(bundle.getInt("iconId") != 0 ? bundle.getInt("iconId") : getApplicationInfo().icon);
            } else {
                Log.e(LOG_TAG, "icon is not set in local notification");
            }

            if (bundle.containsKey("soundName")) {
                // soundName becomes the path after the package in an android.resource URI; without
                // it the default notification sound plays.
                builder.setSound(Uri.parse("android.resource://" + this.getPackageName() + "/" + bundle.getString("soundName")));
            } else {
                builder.setDefaults(Notification.DEFAULT_SOUND);
            }

            // A missing id leaves 0, which is then both the posted id and the value removed from
            // the stored set.
            int id = 0;
            if (bundle.containsKey("id")) {
                id = bundle.getInt("id");
            }

            SharedPreferences settings = getSharedPreferences(this.getApplicationContext().getPackageName(), Context.MODE_MULTI_PROCESS);

            if (settings != null) {
                Set<String> localNotifIDs = new HashSet<String>(settings.getStringSet("localNotifID", null));
                localNotifIDs.remove(String.valueOf(id));
                SharedPreferences.Editor editor = settings.edit();
                editor.putStringSet("localNotifID", localNotifIDs);
                editor.commit();
            }

            NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            mNotificationManager.notify(id, builder.build());
        } else {
            Log.e(LOG_TAG, "local notification error : (intent/intent Extras) is null");
        }
    }


    @Override
    public IBinder onBind(Intent intent) {
        // Start-only service; binding returns no interface.
        return null;
    }

    @Override
    public void onCreate() {
        Log.d(LOG_TAG, "notify service create");
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d(LOG_TAG, "notify service start");

        // A boot-completed intent carries no notification extras, so it is skipped, and the
        // service still stops.
        if (intent != null && !Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
            showNotification(intent);
        }
        // stopSelf(startId) stops only if no later start has arrived, so overlapping alarms are
        // each handled.
        stopSelf(startId);
        return super.onStartCommand(intent, flags, startId);
    }


}
