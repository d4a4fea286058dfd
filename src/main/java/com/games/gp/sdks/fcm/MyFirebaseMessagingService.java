/*
 * Turns incoming FCM messages that carry a notification payload into system notifications, and
 * forwards new tokens to FCMTokenManager. onMessageReceived takes the title from the notification,
 * lets a data entry named "title" replace it, and passes the body, title and data map to
 * sendNotification. That method copies each data entry as an extra onto an intent for
 * NotifactionReceiver and wraps it in a one-shot PendingIntent. It then posts the notification
 * through a channel on Android O and later, or through NotificationCompat on earlier versions.
 */
package com.games.gp.sdks.fcm;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.games.gp.sdks.Logger;
import com.games.gp.sdks.NotifactionReceiver;
import com.games.gp.sdks.account.Utils;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

/**
 * 描述:接收来自FCM的数据服务
 */
public class MyFirebaseMessagingService extends FirebaseMessagingService {

    /**
     * 接收来自FCM的消息
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        // Data-only messages have no notification part and are dropped here without being shown.
        if (remoteMessage == null || remoteMessage.getNotification() == null) {
            return;
        }

        Logger.e("getFrom: " + remoteMessage.getFrom());
        Logger.e("getCollapseKey: " + remoteMessage.getCollapseKey());
        Logger.e("getMessageId: " + remoteMessage.getMessageId());
        Logger.e("getMessageType: " + remoteMessage.getMessageType());
        Logger.e("getTo: " + remoteMessage.getTo());
        Logger.e("getSentTime: " + remoteMessage.getSentTime());
        Logger.e("getTtl: " + remoteMessage.getTtl());
        String title = remoteMessage.getNotification().getTitle();
        if (remoteMessage.getData() != null && remoteMessage.getData().size() > 0) {
            Logger.e("Message getData: " + remoteMessage.getData());
            // A data entry named title wins over the notification title; for example, a
            // notification titled A with data {title=B} is shown as B.
            if (remoteMessage.getData().containsKey("title")) {
                title = remoteMessage.getData().get("title");
            }
        }

        if (remoteMessage.getNotification() != null) {
            Logger.e("Message Notification Body: " + remoteMessage.getNotification().getBody());
            sendNotification(remoteMessage.getNotification().getBody(), title, remoteMessage.getData());
        }

    }

    /**
     * FCM分配了新的token
     */
    @Override
    public void onNewToken(String token) {
        // Passing the service as context resets the stored upload flag and, if a uid is set,
        // starts an upload of this token.
        FCMTokenManager.sendRegistrationToServer(this, token);
    }

    private void handleNow() {
        Logger.e("Short lived task is done.");
    }

    /**
     * Create and show a notification containing the received FCM message.
     *
     * @param messageBody FCM message body received.
     */
    private void sendNotification(String messageBody, String title, Map<String, String> data) {

        Intent intent = new Intent(this, NotifactionReceiver.class);
        // With SINGLE_TOP, if the target activity is already at the top of the stack it is reused
        // rather than started again.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        if (data != null) {
            for (String k : data.keySet()) {
                intent.putExtra(k, data.get(k));
            }
        }

        // The current time truncated to int serves as the request code, so messages arriving in
        // different milliseconds get separate PendingIntents instead of sharing one and
        // overwriting its extras. FLAG_ONE_SHOT lets each one be used once.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, (int) System.currentTimeMillis(), intent,
                PendingIntent.FLAG_ONE_SHOT);

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        Notification notification = null;

        // On Android O and later a notification must name a channel. Creating a channel that
        // already exists keeps its stored settings, so an install that made it at IMPORTANCE_LOW
        // keeps that.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            String channelId = "google_fcm";
            NotificationChannel mChannel = new NotificationChannel(channelId, channelId, NotificationManager.IMPORTANCE_DEFAULT);

            notificationManager.createNotificationChannel(mChannel);

            Notification.Builder notificationBuilder = new Notification.Builder(this)
                    .setChannelId(channelId)
                    .setContentTitle(title)
                    .setContentText(messageBody)
                    .setAutoCancel(true)
                    .setSound(defaultSoundUri)
                    .setContentIntent(pendingIntent)
                    .setSmallIcon(Utils.getId(this, "icon", "drawable"));
            notification = notificationBuilder.build();
        } else {

            // Before O there are no channels, so the compat builder posts without one.
            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                    .setSmallIcon(Utils.getId(this, "icon", "drawable"))
                    .setContentTitle(title)
                    .setContentText(messageBody)
                    .setAutoCancel(true)
                    .setSound(defaultSoundUri)
                    .setContentIntent(pendingIntent);
            notification = notificationBuilder.build();
        }
        // The same kind of time-based id gives each message its own notification rather than
        // replacing the previous one.
        int id = (int) System.currentTimeMillis();
        notificationManager.notify(id, notification);
    }
}
