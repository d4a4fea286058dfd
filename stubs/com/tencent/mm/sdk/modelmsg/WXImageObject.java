/*
 * Stand-in for the WeChat SDK's (libammsdk) WXImageObject: a picture file (at most 10 MB).
 */
package com.tencent.mm.sdk.modelmsg;

import java.io.File;

/**
 * Only a file path is taken here; the SDK's WXImageObject can also carry the picture as imageData
 * bytes.
 */
public class WXImageObject implements WXMediaMessage.IMediaObject {
    public String imagePath;

    public void setImagePath(String path) {
        imagePath = path;
    }

    @Override
    public boolean checkArgs() {
        if (imagePath == null || imagePath.length() == 0 || imagePath.length() > 10240) {
            return false;
        }
        File f = new File(imagePath);
        return f.isFile() && f.length() <= 10 * 1024 * 1024;
    }
}
