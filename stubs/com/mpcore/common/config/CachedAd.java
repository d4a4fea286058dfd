/* Stand-in for the bralavo SDK core's cached-ad config (the older name of a unit's settings). */
package com.mpcore.common.config;

public class CachedAd {
    private final boolean closeEnabled;

    public CachedAd(boolean closeEnabled) {
        this.closeEnabled = closeEnabled;
    }

    public boolean isCloseEnabled() {
        return closeEnabled;
    }
}
