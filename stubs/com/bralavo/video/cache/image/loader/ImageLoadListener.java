/* Stand-in for the bralavo SDK's image-load callback. */
package com.bralavo.video.cache.image.loader;

import android.graphics.Bitmap;

public interface ImageLoadListener {
    void onSuccessLoad(Bitmap bitmap, String url);

    void onFailedLoad(String url, String msg);
}
