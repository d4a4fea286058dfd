/*
 * Stand-in for Firebase Cloud Messaging's service base class (com.google.firebase:firebase-messaging):
 * an Android Service that is handed each push message that arrives and each new registration token.
 */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    /** Called for each message that arrives. */
    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    /** Called when Firebase gives this install a new registration token. */
    public void onNewToken(String token) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
