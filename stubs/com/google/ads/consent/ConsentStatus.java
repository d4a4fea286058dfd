/*
 * Stand-in for the Google Consent SDK's ConsentStatus (the consent library is not rebuilt here):
 * whether the user agreed to personalised ads.
 */
package com.google.ads.consent;

public enum ConsentStatus {
    UNKNOWN, NON_PERSONALIZED, PERSONALIZED
}
