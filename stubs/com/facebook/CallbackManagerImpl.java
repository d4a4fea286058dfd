/*
 * Stand-in for the Facebook SDK's CallbackManager implementation: request code -> callback.
 * Results come from FacebookActivity: RESULT_CANCELED is a cancel, an "error" extra an error.
 */
package com.facebook;

import android.app.Activity;
import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

public class CallbackManagerImpl implements CallbackManager {
    /**
     * The Facebook SDK's own request codes start at 64206 (0xface), not at these.
     */
    public static final int REQUEST_LOGIN = 64100;
    public static final int REQUEST_SHARE = 64101;
    public static final int REQUEST_GAME_REQUEST = 64102;

    /** Turns a result intent into a dialog's result and hands it to a FacebookCallback. */
    public abstract static class Delivery<RESULT> {
        private final FacebookCallback<RESULT> callback;

        public Delivery(FacebookCallback<RESULT> callback) {
            this.callback = callback;
        }

        protected abstract RESULT parse(Intent data);

        void deliver(int resultCode, Intent data) {
            if (callback == null) {
                return;
            }
            if (resultCode != Activity.RESULT_OK || data == null) {
                callback.onCancel();
            } else if (data.hasExtra(FacebookActivity.EXTRA_ERROR)) {
                callback.onError(new FacebookException(data.getStringExtra(FacebookActivity.EXTRA_ERROR)));
            } else {
                callback.onSuccess(parse(data));
            }
        }
    }

    private final Map<Integer, Delivery<?>> callbacks = new HashMap<Integer, Delivery<?>>();

    public void registerCallback(int requestCode, Delivery<?> delivery) {
        callbacks.put(requestCode, delivery);
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        Delivery<?> delivery = callbacks.get(requestCode);
        if (delivery == null) {
            return false;
        }
        delivery.deliver(resultCode, data);
        return true;
    }
}
