/* Stand-in for the bralavo SDK's VideoPlayResult (the full-screen screen's play result). */
package com.bralavo.video.core.common;

import com.bralavo.video.api.VideoAdResult;

public class VideoPlayResult extends VideoAdResult {
    public enum S2SState { IDLE, SENDING, SUCCESS, FAILED }

    public boolean isPlaySuccess;
    public String errorMsg;
    public int curPosition;
    public boolean isClosedByUser;
    public boolean isClicked;
    public long clickTime;
    public S2SState s2sState = S2SState.IDLE;
}
