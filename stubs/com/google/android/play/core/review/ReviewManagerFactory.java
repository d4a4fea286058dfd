/*
 * Stand-in for Google Play's in-app review (com.google.android.play.core.review): makes the
 * ReviewManager for an app.
 */
package com.google.android.play.core.review;

import android.content.Context;

public class ReviewManagerFactory {
    public static ReviewManager create(Context context) {
        return new ReviewManager(context.getApplicationContext());
    }
}
