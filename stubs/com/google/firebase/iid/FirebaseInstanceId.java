/*
 * Stand-in for Firebase Instance ID (com.google.firebase:firebase-iid): the app install's push
 * registration token. The token is made on first request and kept for the process, as the real
 * one is kept for the install. A new token (Firebase's part, played by a test) becomes the one the
 * instance holds and is announced to the app's messaging service.
 */
package com.google.firebase.iid;

import com.google.firebase.messaging.FirebaseMessagingService;

import java.util.UUID;

public class FirebaseInstanceId {
    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();
    private String token;

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    /**
     * Never null here. The library's getToken gives null until registration finishes.
     */
    public synchronized String getToken() {
        if (token == null) {
            token = "fcm-" + UUID.randomUUID().toString().replace("-", "");
        }
        return token;
    }

    /** Firebase gives the install a new token: it is kept and handed to the service's onNewToken. */
    public void newToken(FirebaseMessagingService service, String newToken) {
        synchronized (this) {
            token = newToken;
        }
        service.onNewToken(newToken);
    }
}
