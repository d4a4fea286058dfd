/*
 * Stand-in for the bralavo SDK core's event reporter: keeps each reported event ("id:info") in
 * events, as the SDK's analytics server would receive it.
 */
package com.mpcore.common.utils.report;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class EventReporter {
    public static final List<String> events = Collections.synchronizedList(new ArrayList<String>());

    public static void report(int id, String info) {
        Log.i("EventReporter", id + ":" + info);
        events.add(id + ":" + info);
    }
}
