/*
 * Stand-in for the Facebook SDK's AppEventsLogger: each app event is recorded in `events`
 * (one {"app", "name", "value", "params"} each) and logged, instead of being sent to Facebook.
 */
package com.facebook.appevents;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Currency;
import java.util.List;

import org.json.JSONObject;

/**
 * Checks no event name or parameter before keeping the event, unlike the real SDK, which rejects
 * invalid names.
 */
public class AppEventsLogger {
    public static final List<JSONObject> events = new ArrayList<JSONObject>();
    private final String app;

    private AppEventsLogger(String app) {
        this.app = app;
    }

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger(context.getPackageName());
    }

    public void logEvent(String eventName) {
        record(eventName, null, null);
    }

    public void logEvent(String eventName, Bundle parameters) {
        record(eventName, null, parameters);
    }

    public void logEvent(String eventName, double valueToSum) {
        record(eventName, valueToSum, null);
    }

    public void logEvent(String eventName, double valueToSum, Bundle parameters) {
        record(eventName, valueToSum, parameters);
    }

    public void logPurchase(BigDecimal purchaseAmount, Currency currency) {
        Bundle parameters = new Bundle();
        parameters.putString("fb_currency", currency.getCurrencyCode());
        record("fb_mobile_purchase", purchaseAmount.doubleValue(), parameters);
    }

    private void record(String eventName, Double valueToSum, Bundle parameters) {
        JSONObject event = new JSONObject();
        try {
            JSONObject params = new JSONObject();
            if (parameters != null) {
                for (String key : parameters.keySet()) {
                    // Any value is stored as its string here, where the real SDK accepts only
                    // string or number values.
                    params.put(key, String.valueOf(parameters.get(key)));
                }
            }
            event.put("app", app).put("name", eventName).put("value", valueToSum).put("params", params);
        } catch (Exception e) {
            e.printStackTrace();
        }
        synchronized (events) {
            events.add(event);
        }
        Log.i("FacebookAppEvents", event.toString());
    }
}
