/*
 * Stand-in for the Facebook Messenger SDK's MessengerUtils: hands the content to the Messenger
 * app (com.facebook.orca) with ACTION_SEND for a result, or opens Messenger's store page when it
 * is not installed; finishShareToMessenger answers Messenger's reply flow with the content.
 */
package com.facebook.messenger;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public class MessengerUtils {
    public static final String PACKAGE_NAME = "com.facebook.orca";
    public static final String EXTRA_METADATA = "com.facebook.orca.extra.METADATA";

    public static void shareToMessenger(Activity activity, int requestCode, ShareToMessengerParams params) {
        try {
            activity.getPackageManager().getPackageInfo(PACKAGE_NAME, 0);
        } catch (Exception notInstalled) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + PACKAGE_NAME)));
            return;
        }
        // No protocol version or app id is sent, which the Messenger SDK adds.
        activity.startActivityForResult(contentIntent(params).setAction(Intent.ACTION_SEND).setPackage(PACKAGE_NAME), requestCode);
    }

    public static void finishShareToMessenger(Activity activity, ShareToMessengerParams params) {
        activity.setResult(Activity.RESULT_OK, contentIntent(params));
        activity.finish();
    }

    private static Intent contentIntent(ShareToMessengerParams params) {
        Intent intent = new Intent();
        intent.setType(params.mimeType);
        intent.putExtra(Intent.EXTRA_STREAM, params.uri);
        intent.putExtra(EXTRA_METADATA, params.metaData);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return intent;
    }
}
