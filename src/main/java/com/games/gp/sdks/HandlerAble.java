package com.games.gp.sdks;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Runs a subclass's messages on the main looper: SendMessage from any thread, OnHandlerMessage
 * on the main thread.
 */
public abstract class HandlerAble {
    private Handler mHandler = null;

    protected abstract void OnHandlerMessage(Message msg);

    protected void SendMessage(Message msg) {
        getHandler().sendMessage(msg);
    }

    /**
     * Synchronized, so two threads sending their first messages at once create only one Handler.
     */
    private synchronized Handler getHandler() {
        if (mHandler == null) {
            // Bound to the main looper, not the caller's, so handling always runs on the UI
            // thread.
            mHandler = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    OnHandlerMessage(msg);
                }
            };
        }
        return mHandler;
    }
}
