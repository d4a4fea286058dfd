/*
 * Stand-in for the Facebook SDK's gamingservices.GameRequestDialog: opens the Facebook game-request
 * screen (com.facebook.FacebookActivity) for a result, with the current AccessToken; the request
 * id and its recipients go to the callback registered on the app's CallbackManager.
 */
package com.facebook.gamingservices;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.CallbackManagerImpl;
import com.facebook.FacebookActivity;
import com.facebook.FacebookCallback;
import com.facebook.share.model.GameRequestContent;

import java.util.List;

/**
 * Always opens FacebookActivity for the request, where the real dialog chooses among the Facebook
 * app, a web dialog and other modes.
 */
public class GameRequestDialog {
    private final Activity activity;

    public GameRequestDialog(Activity activity) {
        this.activity = activity;
    }

    /**
     * A CallbackManager that is not a CallbackManagerImpl fails here with a ClassCastException,
     * where the real SDK throws a FacebookException.
     */
    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Result> callback) {
        ((CallbackManagerImpl) callbackManager).registerCallback(CallbackManagerImpl.REQUEST_GAME_REQUEST,
                new CallbackManagerImpl.Delivery<Result>(callback) {
                    @Override
                    protected Result parse(Intent data) {
                        return new Result(data.getStringExtra(FacebookActivity.EXTRA_REQUEST),
                                data.getStringArrayListExtra(FacebookActivity.EXTRA_TO));
                    }
                });
    }

    public void show(GameRequestContent content) {
        AccessToken token = AccessToken.getCurrentAccessToken();
        Intent intent = FacebookActivity.intent(activity, FacebookActivity.ACTION_GAME_REQUEST)
                .putExtra(FacebookActivity.EXTRA_ACCESS_TOKEN, token != null ? token.getToken() : null)
                .putExtra(FacebookActivity.EXTRA_MESSAGE, content.getMessage());
        activity.startActivityForResult(intent, CallbackManagerImpl.REQUEST_GAME_REQUEST);
    }

    public static final class Result {
        private final String requestId;
        private final List<String> requestRecipients;

        Result(String requestId, List<String> requestRecipients) {
            this.requestId = requestId;
            this.requestRecipients = requestRecipients;
        }

        public String getRequestId() {
            return requestId;
        }

        public List<String> getRequestRecipients() {
            return requestRecipients;
        }
    }
}
