/*
 * Static helpers that send every message to logcat under the single TAG; the two-argument i puts
 * its tag into the message text rather than using it as the logcat tag.
 */
package com.games.gp.sdks;

import android.util.Log;

/**
 * The SDK's log: every line goes to logcat under one tag.
 */
public class Logger {
    private static final String TAG = "GPSDK";

    public static void i(String msg) {
        Log.i(TAG, "" + msg);
    }

    public static void i(String tag, String msg) {
        Log.i(TAG, tag + ": " + msg);
    }

    public static void d(String msg) {
        Log.d(TAG, "" + msg);
    }

    public static void e(String msg) {
        Log.e(TAG, "" + msg);
    }

    public static void printStackTrace(Throwable e) {
        Log.e(TAG, "", e);
    }

    public static void printSku(String msg) {
        Log.i(TAG, "sku: " + msg);
    }
}
