/*
 * Stand-in for the MoPub SDK's SdkConfiguration (the ad network SDK is not rebuilt here).
 */
package com.mopub.common;

import java.util.ArrayList;
import java.util.List;

public class SdkConfiguration {
    private final String adUnitId;
    private final List<String> networksToInit;

    private SdkConfiguration(String adUnitId, List<String> networksToInit) {
        this.adUnitId = adUnitId;
        this.networksToInit = networksToInit;
    }

    String getAdUnitId() {
        return adUnitId;
    }

    public static class Builder {
        private final String adUnitId;
        private List<String> networksToInit = new ArrayList<String>();

        public Builder(String adUnitId) {
            this.adUnitId = adUnitId;
        }

        public Builder withNetworksToInit(List<String> networks) {
            this.networksToInit = networks;
            return this;
        }

        public SdkConfiguration build() {
            return new SdkConfiguration(adUnitId, networksToInit);
        }
    }
}
