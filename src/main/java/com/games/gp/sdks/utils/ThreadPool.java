package com.games.gp.sdks.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The SDK's worker threads for background calls.
 */
public class ThreadPool {
	private static ExecutorService pool = null;

	public static synchronized ExecutorService getThreadPool() {
		if (pool == null) {
			pool = Executors.newCachedThreadPool();
		}
		return pool;
	}
}
