package com.games.gp.sdks.ad.inf;

/**
 * What the game hears about one ad request; adType is the PushType value that was played.
 */
public interface AdResultCallback {
    /**
     * OnSuccess and OnFail carry the PushType value, as OnLimit does.
     */
    void OnSuccess(int adType);

    void OnFail(int adType);

    /** The day's plays of this type are used up. */
    void OnLimit(int adType);
}
