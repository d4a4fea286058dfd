package com.games.gp.sdks;

/**
 * A one-shot result callback; the result's type depends on the call.
 */
public interface _Callback {
    /**
     * The caller casts obj to the type that the particular call promises.
     */
    void OnResult(Object obj);
}
