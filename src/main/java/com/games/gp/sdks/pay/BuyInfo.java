package com.games.gp.sdks.pay;

/**
 * One charge: the store's product id, the game's index for it, whether it is a subscription, and
 * who hears the result.
 */
public class BuyInfo {
    public String chargeId;
    public int chargeIndex;
    /**
     * True for a subscription, false for a one-off product.
     */
    public boolean isMonth;
    public PayCallback callback;
}
