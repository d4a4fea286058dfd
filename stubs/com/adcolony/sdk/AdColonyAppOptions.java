/*
 * Stand-in for AdColony's AdColonyAppOptions (the AdColony SDK is not rebuilt here): the GDPR
 * options handed to AdColony.configure.
 */
package com.adcolony.sdk;

public class AdColonyAppOptions {
    String gdprConsentString;
    boolean gdprRequired;

    public AdColonyAppOptions setGDPRConsentString(String consent) {
        gdprConsentString = consent;
        return this;
    }

    public AdColonyAppOptions setGDPRRequired(boolean required) {
        gdprRequired = required;
        return this;
    }
}
