package com.games.gp.sdks.pay;

/**
 * Result of a charge: the product id on success, or the id and the reason on failure.
 */
public interface PayCallback {
    void OnSuccess(String id);

    /**
     * id is still the product that was asked for; msg gives the reason.
     */
    void OnFail(String id, String msg);
}
