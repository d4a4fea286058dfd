/*
 * Stand-in for the MoPub SDK's MoPubErrorCode (the ad network SDK is not rebuilt here).
 */
package com.mopub.mobileads;

/**
 * Only two codes here; the SDK's enum has many more, such as NETWORK_TIMEOUT.
 */
public enum MoPubErrorCode {
    NO_FILL,
    VIDEO_NOT_AVAILABLE
}
