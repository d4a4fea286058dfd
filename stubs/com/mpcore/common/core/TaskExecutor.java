/*
 * Stand-in for the bralavo SDK core's TaskExecutor (core): holds the app context the SDK was
 * started with (set by VideoAd).
 */
package com.mpcore.common.core;

import android.content.Context;

public class TaskExecutor {
    private static final TaskExecutor instance = new TaskExecutor();
    private Context context;

    public static TaskExecutor getInstance() {
        return instance;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context.getApplicationContext();
    }
}
