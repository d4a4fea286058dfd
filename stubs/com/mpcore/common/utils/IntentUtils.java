/* Stand-in for the bralavo SDK core's IntentUtils: hands a non-web link (market:, intent:...) to Android. */
package com.mpcore.common.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class IntentUtils {
    public static class UrlOpener {
        public static boolean canOpen(String url) {
            return url != null && !url.startsWith("http://") && !url.startsWith("https://");
        }

        public static boolean open(Context context, String url) {
            try {
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                return true;
            } catch (Exception e) {
                return false;
            }
        }
    }
}
