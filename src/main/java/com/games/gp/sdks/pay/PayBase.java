package com.games.gp.sdks.pay;

import android.app.Activity;
import android.content.Intent;

import com.games.gp.sdks._Callback;

import java.util.List;

/**
 * A pay channel: set up with the game's Activity, then buys, checks subscriptions and reads product
 * details through its store. Payment picks one and holds it.
 */
public abstract class PayBase {
    /**
     * Called by Payment.InitPay right after the channel is picked.
     */
    protected abstract void dealInit(Activity act);

    protected abstract void doCheckMulMonthValidate(List<BuyInfo> dt, PayCallback callback);

    protected abstract void dealBuy(BuyInfo data);

    /**
     * Swaps the subscription in oldData for the one in newData; callback hears the outcome.
     */
    protected abstract void doUpgradeMonthCharge(BuyInfo oldData, BuyInfo newData, PayCallback callback);

    /** The store's screens answer through the Activity's onActivityResult; true when handled. */
    public abstract boolean onHandleActivityResult(int requestCode, int resultCode, Intent data);

    /**
     * Reads store details for the given products; the results go to callback.
     */
    public abstract void doGetChargesDetailLogic(List<BuyInfo> infos, _Callback callback);
}
