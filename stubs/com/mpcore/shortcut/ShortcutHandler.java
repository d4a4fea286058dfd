/*
 * Stand-in for the bralavo SDK core's shortcut offers: openOffer completes the offer (kept in
 * completed, as the offer server would record it) and calls back on the main looper.
 */
package com.mpcore.shortcut;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ShortcutHandler {
    public static final List<String> completed = Collections.synchronizedList(new ArrayList<String>());
    private static final ShortcutHandler instance = new ShortcutHandler();

    public static ShortcutHandler getInstance(Context context) {
        return instance;
    }

    public void openOffer(final String offerId, Activity activity, final ShortcutCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                completed.add(offerId);
                callback.onComplete();
            }
        });
    }
}
