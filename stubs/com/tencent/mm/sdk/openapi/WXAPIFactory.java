/*
 * Stand-in for the WeChat SDK's (libammsdk) WXAPIFactory: hands out the app's handle on the
 * WeChat app (WeChat).
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;

public class WXAPIFactory {
    /**
     * checkSignature is ignored here; with true the SDK checks the WeChat app's signature.
     */
    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new WeChat.Api(context.getApplicationContext(), appId);
    }
}
