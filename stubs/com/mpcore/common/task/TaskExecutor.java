/* Stand-in for the bralavo SDK core's TaskExecutor (task): runs tasks on the main looper. */
package com.mpcore.common.task;

import android.os.Handler;
import android.os.Looper;

public class TaskExecutor {
    private static final TaskExecutor instance = new TaskExecutor();
    private final Handler main = new Handler(Looper.getMainLooper());

    public static TaskExecutor getInstance() {
        return instance;
    }

    public void post(Runnable r) {
        main.post(r);
    }
}
