/*
 * Stand-in for Firebase Instance ID (com.google.firebase:firebase-iid): the app install's push
 * registration token. The token is made on first request and kept for the process, as the real
 * one is kept for the install.
 */
package com.google.firebase.iid;

import java.util.UUID;

public class FirebaseInstanceId {
    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();
    private String token;

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    public synchronized String getToken() {
        if (token == null) {
            token = "fcm-" + UUID.randomUUID().toString().replace("-", "");
        }
        return token;
    }
}
