/*
 * Stand-in for the Facebook SDK's ShareDialog: opens the Facebook share screen
 * (com.facebook.FacebookActivity) for a result, which goes to the callback registered on the app's
 * CallbackManager. Links can always be shown; photos need the Facebook app installed.
 */
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.CallbackManagerImpl;
import com.facebook.FacebookActivity;
import com.facebook.FacebookCallback;
import com.facebook.FacebookSdk;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareContent;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhotoContent;

public class ShareDialog {
    private final Activity activity;
    private int requestCode = CallbackManagerImpl.REQUEST_SHARE;

    public ShareDialog(Activity activity) {
        this.activity = activity;
    }

    public static boolean canShow(Class<? extends ShareContent> contentType) {
        if (ShareLinkContent.class.equals(contentType)) {
            return true;
        }
        Context context = FacebookSdk.getApplicationContext();
        if (SharePhotoContent.class.equals(contentType) && context != null) {
            try {
                return context.getPackageManager().getPackageInfo("com.facebook.katana", 0) != null;
            } catch (Exception e) {
                return false;
            }
        }
        return false;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Sharer.Result> callback, int requestCode) {
        this.requestCode = requestCode;
        ((CallbackManagerImpl) callbackManager).registerCallback(requestCode,
                new CallbackManagerImpl.Delivery<Sharer.Result>(callback) {
                    @Override
                    protected Sharer.Result parse(Intent data) {
                        return new Sharer.Result(data.getStringExtra(FacebookActivity.EXTRA_POST_ID));
                    }
                });
    }

    /**
     * Unlike the SDK, which validates the content and throws a FacebookException when it is
     * invalid, this stub sends any content straight to FacebookActivity.
     */
    public void show(ShareContent content) {
        Intent intent = FacebookActivity.intent(activity, FacebookActivity.ACTION_SHARE)
                .putExtra(FacebookActivity.EXTRA_LINK, content.link())
                .putExtra(FacebookActivity.EXTRA_QUOTE, content.quote())
                .putStringArrayListExtra(FacebookActivity.EXTRA_PHOTOS, content.photoUrls());
        activity.startActivityForResult(intent, requestCode);
    }
}
