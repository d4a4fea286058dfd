/*
 * Stand-in for the MoPub SDK's SdkInitializationListener (the ad network SDK is not rebuilt here).
 */
package com.mopub.common;

public interface SdkInitializationListener {
    void onInitializationFinished();
}
