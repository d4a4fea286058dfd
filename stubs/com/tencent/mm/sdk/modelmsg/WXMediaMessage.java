/*
 * Stand-in for the WeChat SDK's (libammsdk) WXMediaMessage, with WeChat's limits: thumbnail at
 * most 32 KB, title 512 and description 1024 characters, and a valid media object.
 */
package com.tencent.mm.sdk.modelmsg;

import android.util.Log;

public class WXMediaMessage {
    public interface IMediaObject {
        boolean checkArgs();
    }

    public String title;
    public String description;
    public byte[] thumbData;
    public IMediaObject mediaObject;

    public WXMediaMessage() {
    }

    public WXMediaMessage(IMediaObject mediaObject) {
        this.mediaObject = mediaObject;
    }

    /**
     * Checks fewer fields than the WeChat SDK's checkArgs, which also limits the tag name, message
     * action and message extension that this stub lacks.
     */
    final boolean checkArgs() {
        String fault = null;
        if (thumbData != null && thumbData.length > 32 * 1024) {
            fault = "thumbData is invalid";
        } else if (title != null && title.length() > 512) {
            fault = "title is invalid";
        } else if (description != null && description.length() > 1024) {
            fault = "description is invalid";
        } else if (mediaObject == null || !mediaObject.checkArgs()) {
            fault = "mediaObject is invalid";
        }
        if (fault != null) {
            Log.e("MicroMsg.SDK.WXMediaMessage", "checkArgs fail, " + fault);
        }
        return fault == null;
    }
}
