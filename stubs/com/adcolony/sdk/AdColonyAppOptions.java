/*
 * Stand-in for AdColony's AdColonyAppOptions (the AdColony SDK is not rebuilt here): the GDPR
 * options handed to AdColony.configure.
 */
package com.adcolony.sdk;

public class AdColonyAppOptions {
    /**
     * Stores nothing, unlike AdColony's options.
     */
    public AdColonyAppOptions setGDPRConsentString(String consent) {
        return this;
    }

    public AdColonyAppOptions setGDPRRequired(boolean required) {
        return this;
    }
}
