/*
 * Runs Play's in-app review in two steps: it requests a review flow, then launches it on the
 * current activity, and reports one boolean when the flow ends.
 */
package com.games.gp.sdks.google;

import android.app.Activity;

import com.games.gp.sdks.Logger;
import com.games.gp.sdks.inf.Action;
import com.games.gp.sdks.utils.GlobalHelper;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;

/**
 * Google Play services the SDK uses: the in-app review.
 */
public class GoogleHelper {

	/** Asks Play for a review flow and launches it; callback gets whether the flow ran. */
	public static void showGoogleReviewPage(final Action<Boolean> callback) {
		// The same activity is used to create the manager and to launch the flow.
		final Activity activity = GlobalHelper.getmCurrentActivity();
		final ReviewManager manager = ReviewManagerFactory.create(activity);
		manager.requestReviewFlow().addOnCompleteListener(new OnCompleteListener<ReviewInfo>() {
			@Override
			public void onComplete(Task<ReviewInfo> task) {
				// If the request fails, the launch is skipped and the callback gets false.
				if (!task.isSuccessful()) {
					Logger.e("review flow: " + task.getException());
					callback.onResult(false);
					return;
				}
				manager.launchReviewFlow(activity, task.getResult()).addOnCompleteListener(new OnCompleteListener<Void>() {
					@Override
					public void onComplete(Task<Void> launched) {
						// The result only says whether the flow ran. Play does not tell the app
						// whether the player actually left a review.
						callback.onResult(launched.isSuccessful());
					}
				});
			}
		});
	}
}
