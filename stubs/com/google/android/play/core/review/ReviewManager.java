/*
 * Stand-in for Google Play's in-app review (com.google.android.play.core.review). The review card
 * is the Play Store's: a flow is granted only when the Play Store app is installed, and it launches
 * only over a live Activity. Whether the player wrote a review is never told, as in the library.
 */
package com.google.android.play.core.review;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class ReviewManager {
    private final Context context;

    ReviewManager(Context context) {
        this.context = context;
    }

    public Task<ReviewInfo> requestReviewFlow() {
        try {
            context.getPackageManager().getPackageInfo("com.android.vending", 0);
        } catch (PackageManager.NameNotFoundException e) {
            return Tasks.forException(new RuntimeException("Play Store not installed"));
        }
        return Tasks.forResult(new ReviewInfo(context.getPackageName()));
    }

    public Task<Void> launchReviewFlow(Activity activity, ReviewInfo info) {
        if (activity == null || activity.isFinishing() || info == null
                || !info.packageName.equals(activity.getPackageName())) {
            return Tasks.forException(new IllegalStateException("no activity for the review flow"));
        }
        return Tasks.forResult(null);
    }
}
