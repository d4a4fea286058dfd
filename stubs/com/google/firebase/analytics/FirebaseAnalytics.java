/*
 * Stand-in for Firebase Analytics (com.google.firebase.analytics.FirebaseAnalytics): the service
 * is not rebuilt here. Every logged event is recorded in `events` and printed, so a run shows what
 * would reach Firebase.
 */
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public final class FirebaseAnalytics {
    /** Every event logged so far, as {name, params}. */
    public static final List<Object[]> events = new ArrayList<Object[]>();

    private static FirebaseAnalytics instance;

    public static final class Param {
        public static final String ITEM_ID = "item_id";
        public static final String ITEM_NAME = "item_name";
        public static final String PRICE = "price";
        public static final String CURRENCY = "currency";
        public static final String QUANTITY = "quantity";
        public static final String ITEMS = "items";
        public static final String ITEM_LIST = "item_list";
        public static final String AFFILIATION = "affiliation";
        public static final String VALUE = "value";
    }

    public static final class Event {
        public static final String VIEW_SEARCH_RESULTS = "view_search_results";
        public static final String ADD_TO_CART = "add_to_cart";
    }

    private FirebaseAnalytics() {
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    /**
     * Any name is recorded here. The library drops events whose names break its naming rules.
     */
    public void logEvent(String name, Bundle params) {
        synchronized (events) {
            events.add(new Object[]{name, params});
        }
        System.out.println("FirebaseAnalytics.logEvent(" + name + ", " + params + ")");
    }
}
