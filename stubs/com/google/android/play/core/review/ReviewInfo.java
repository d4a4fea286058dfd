/*
 * Stand-in for Google Play's in-app review (com.google.android.play.core.review): the token of one
 * review flow, handed from requestReviewFlow to launchReviewFlow.
 */
package com.google.android.play.core.review;

public class ReviewInfo {
    final String packageName;

    ReviewInfo(String packageName) {
        this.packageName = packageName;
    }
}
