package com.games.gp.sdks.share;

/**
 * A result with a success flag and an optional payload.
 */
public interface OnResultListener {
    /**
     * data may be null, and its type depends on the caller.
     */
    void OnResult(boolean success, Object data);
}
