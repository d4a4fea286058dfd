/* Stand-in for the bralavo SDK core's BackgroundTaskExecutor: runs tasks on worker threads. */
package com.mpcore.common.utils.thread;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BackgroundTaskExecutor {
    private static final BackgroundTaskExecutor instance = new BackgroundTaskExecutor();
    private final ExecutorService pool = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "bralavo");
        t.setDaemon(true);
        return t;
    });

    public static BackgroundTaskExecutor getInstance() {
        return instance;
    }

    public void execute(Runnable r) {
        pool.execute(r);
    }
}
