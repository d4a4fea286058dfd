/*
 * Stand-in for the Facebook SDK's AppLinkData: the deferred app link of an install that came from
 * a Facebook app-link ad. No install here came from one, so the fetch answers none (null), on the
 * main looper.
 */
package com.facebook.applinks;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

public class AppLinkData {
    public interface CompletionHandler {
        void onDeferredAppLinkDataFetched(AppLinkData appLinkData);
    }

    private Uri targetUri;
    private String promotionCode;
    private String ref;
    private Bundle argumentBundle;
    private Bundle refererData;

    private AppLinkData() {
    }

    public static void fetchDeferredAppLinkData(Context context, final CompletionHandler completionHandler) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Always null here; the Facebook SDK asks Facebook's servers for the install's
                // deferred link.
                completionHandler.onDeferredAppLinkDataFetched(null);
            }
        });
    }

    public Uri getTargetUri() {
        return targetUri;
    }

    public String getPromotionCode() {
        return promotionCode;
    }

    public String getRef() {
        return ref;
    }

    public Bundle getArgumentBundle() {
        return argumentBundle;
    }

    public Bundle getRefererData() {
        return refererData;
    }
}
