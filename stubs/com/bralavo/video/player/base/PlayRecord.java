/* Stand-in for the bralavo SDK's PlayRecord (the dialog screen's play result). */
package com.bralavo.video.player.base;

import com.bralavo.video.api.VideoAdResult;

public class PlayRecord extends VideoAdResult {
    public enum S2SState { NONE, REQUESTING, SUCCESS, FAILED }

    public boolean started;
    public String errorMessage;
    public int progress;
    public boolean isClosedByUser;
    public boolean clicked;
    public long clickTime;
    public S2SState s2sState = S2SState.NONE;
}
