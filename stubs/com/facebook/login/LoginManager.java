/*
 * Stand-in for the Facebook SDK's LoginManager: opens the Facebook login screen
 * (com.facebook.FacebookActivity) for a result; the callback registered on the app's
 * CallbackManager gets the token, which becomes the current AccessToken.
 */
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.CallbackManagerImpl;
import com.facebook.FacebookActivity;
import com.facebook.FacebookCallback;
import com.facebook.FacebookServer;

import java.util.ArrayList;
import java.util.Collection;

public class LoginManager {
    private static LoginManager instance;
    private LoginBehavior loginBehavior = LoginBehavior.NATIVE_WITH_FALLBACK;

    public static synchronized LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    public LoginManager setLoginBehavior(LoginBehavior loginBehavior) {
        this.loginBehavior = loginBehavior;
        return this;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        ((CallbackManagerImpl) callbackManager).registerCallback(CallbackManagerImpl.REQUEST_LOGIN,
                new CallbackManagerImpl.Delivery<LoginResult>(callback) {
                    @Override
                    protected LoginResult parse(Intent data) {
                        AccessToken token = FacebookServer.tokenFor(data.getStringExtra(FacebookActivity.EXTRA_ACCESS_TOKEN));
                        AccessToken.setCurrentAccessToken(token);
                        return new LoginResult(token.getPermissions());
                    }
                });
    }

    /**
     * Unlike the Facebook SDK, which throws a FacebookException when a publish permission is asked
     * for here, this stub passes any permissions on unchecked.
     */
    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        Intent intent = FacebookActivity.intent(activity, FacebookActivity.ACTION_LOGIN)
                .putStringArrayListExtra(FacebookActivity.EXTRA_PERMISSIONS, new ArrayList<String>(permissions))
                .putExtra("login_behavior", loginBehavior.name());
        activity.startActivityForResult(intent, CallbackManagerImpl.REQUEST_LOGIN);
    }
}
