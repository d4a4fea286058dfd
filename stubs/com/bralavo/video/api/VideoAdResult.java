/* Stand-in for the bralavo SDK's VideoAdResult (what onAdClose reports). */
package com.bralavo.video.api;

public class VideoAdResult {
    public enum PLAYSTATUS { PLAYING, PLAYED, PLAYFAILED_FILE_NOT_EXSITS, PLAYFAILED_FILE_ERROR }

    public PLAYSTATUS playStatus;
}
