/*
 * Stand-in for the WeChat SDK's (libammsdk) BaseReq: a request from the app to WeChat.
 */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
    public String transaction;

    public abstract boolean checkArgs();
}
