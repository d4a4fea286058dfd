/*
 * Wraps the Facebook SDK for a game host: SDK start-up, app-event reporting, link and photo
 * sharing, login with a cached profile, game requests, opening a page in the Facebook app and
 * reading a deferred deep link. Init stores the activity used by share and login, and returns a
 * listener that the host must feed activity results into. That listener passes each result to the
 * static CallbackManager fields, which share, login and game requests fill. Most event methods go
 * through one lazily built AppEventsLogger and swallow any Throwable, so a failed report never
 * reaches the caller.
 */
package com.games.gp.sdks.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.applinks.AppLinkData;
import com.facebook.gamingservices.GameRequestDialog;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.Sharer;
import com.facebook.share.model.GameRequestContent;
import com.facebook.share.model.ShareContent;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareDialog;
import com.games.gp.sdks.ActivityResultData;
import com.games.gp.sdks.Logger;
import com.games.gp.sdks.account.Tools;
import com.games.gp.sdks.account.Utils;
import com.games.gp.sdks.ad.util.DataCenter;
import com.games.gp.sdks.inf.Action;
import com.games.gp.sdks.inf.Action2;
import com.games.gp.sdks.share.OnResultListener;
import com.games.gp.sdks.utils.GlobalHelper;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Currency;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;

public class FacebookShareManager {

    /**
     * Set only by Init; share and TryLogin use it to build and show dialogs, so Init must run
     * before them.
     */
    private static Activity mActivity;
    /**
     * Passed to ShareDialog.registerCallback so that an activity result with this request code
     * reaches the share callback.
     */
    private final static int SHARE_REQUEST_CODE = 8901;
    /**
     * Replaced on every share call, so each dialog reports to the callback of the call that opened
     * it.
     */
    private static FacebookCallback<Sharer.Result> facebookCallback = null;

    /**
     * Profile of the logged-in user, filled from a Graph API response and printed as JSON by
     * toString.
     */
    private static class FBUser {
        public String id;
        public String name;
        public String gender;
        public String avatar;
        public String locale;
        public JSONObject rawData;

        /**
         * Missing fields become "". avatar is set only when the nested picture.data.url path
         * exists; any break in that path is caught and leaves avatar null.
         */
        public void Init(JSONObject data) {
            rawData = data;
            id = data.optString("id", "");
            name = data.optString("name", "");
            gender = data.optString("gender", "");
            locale = data.optString("locale", "");
            if (data.has("picture")) {
                try {
                    avatar = data.getJSONObject("picture").getJSONObject("data").getString("url");
                } catch (Exception exp) {
                    exp.printStackTrace();
                }
            }
        }

        /**
         * The picture URL goes out under the key "icon". When avatar is null, Android's
         * JSONObject.put drops the key, so the output then has no "icon" entry.
         */
        public String toString() {
            JSONObject obj = new JSONObject();
            try {
                obj.put("id", id);
                obj.put("name", name);
                obj.put("gender", gender);
                obj.put("locale", locale);
                obj.put("icon", avatar);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return obj.toString();
        }
    }

    /**
     * Cached profile of the current account; TryLogin returns it without a new Graph request while
     * it is set.
     */
    private static FBUser selfInfo;
    /**
     * mFbCB serves share and login and is created lazily by getFbCallback. mGameRequest is created
     * new for each game request. The listener from Init clears both after passing them one
     * activity result.
     */
    private static CallbackManager mFbCB, mGameRequest;
    /**
     * Starts the SDK from a Context without first checking whether it is already initialized.
     */
    public static void InitModuleCon(Context context) {
        FacebookSdk.sdkInitialize(context.getApplicationContext());
    }

    /**
     * Starts the SDK only if it is not yet initialized; any exception is logged and swallowed.
     */
    public static void InitModule(Activity activity) {
        try {
            Log.e("Unity", "facebook init ");
            if (!FacebookSdk.isInitialized()) {
                Log.e("Unity", "facebook init 111");
                FacebookSdk.sdkInitialize(activity.getApplicationContext());
            }
        } catch (Exception exp) {
            Log.e("Unity", "facebook init error");
        }

    }

    /**
     * Returns null when the Facebook SDK classes are missing from the build, so the host gets no
     * result listener in that case.
     */
    public static OnResultListener Init(Activity activity) {
        mActivity = activity;
        try {
            Class.forName("com.facebook.FacebookSdk");
        } catch (Exception exp) {
            Logger.d("当前sdk不支持facebook分享");
            return null;
        }
        OnResultListener activityResultCallback = new OnResultListener() {
            @Override
            public void OnResult(boolean success, Object obj) {
                // The same activity result goes to mGameRequest first and then to mFbCB. Each
                // field is cleared after use, so the next flow gets a new manager.
                if (obj != null && obj instanceof ActivityResultData) {
                    ActivityResultData result = (ActivityResultData) obj;
                    if (result == null) {
                        return;
                    }
                    if (mGameRequest != null) {
                        mGameRequest.onActivityResult(result.requestCode, result.resultCode, result.intent);
                        mGameRequest = null;
                    }
                    if (mFbCB != null) {
                        mFbCB.onActivityResult(result.requestCode, result.resultCode, result.intent);
                        mFbCB = null;
                    }
                }
            }
        };
        return activityResultCallback;
    }

    /**
     * Set to true only when a login grants publish_actions, and never set back to false here.
     */
    private static boolean isGrantedFacebookPublishActions = false;
    private static AppEventsLogger mFBLogger = null;

    /**
     * Built once from the current activity and reused. Returns null if creation throws, and
     * callers catch the NullPointerException this causes.
     */
    private static AppEventsLogger getFBLogger() {
        try {
            if (mFBLogger == null) {
                mFBLogger = AppEventsLogger.newLogger(GlobalHelper.getmCurrentActivity());
            }
            return mFBLogger;
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }

    public static void sendAppActivatedEvent() {
        try {
            // An empty data string makes sendEvent log the event name with no parameters.
            sendEvent("fb_mobile_activate_app","");
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static void sendAdImpressionEvent() {
        try {
            sendEvent("AdImpression","");
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }


    public static void sendCompletedRegistrationEvent() {//注册
        try {
            Bundle parameters = new Bundle();
            // The registration method is the channel source stored for utm_source.
            String method = GlobalHelper.getChannelSource("utm_source");
            parameters.putString("fb_registration_method", method);
            Logger.d("Facebook上报注册事件： fb_mobile_complete_registration|" + parameters);
            getFBLogger().logEvent("fb_mobile_complete_registration", parameters);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static void logPurchaseEvent(String currency, float money) {//普通支付
        // Amounts of zero or less are not reported.
        if (money <= 0) {
            return;
        }
        try {
            // Currency.getInstance throws for an unknown currency code; the catch drops the event.
            getFBLogger().logPurchase(BigDecimal.valueOf(money), Currency.getInstance(currency));
            Logger.d("Facebook上报普通支付事件： " + currency + "|" + money);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Reports the amount as the event's value, with order id and currency as string parameters.
     */
    public static void logSubscribeEvent(String orderId, String currency, double money) {//订阅支付
        Bundle params = new Bundle();
        params.putString("fb_order_id", orderId);
        params.putString("fb_currency", currency);
        Logger.d("Facebook上报订阅事件： " + "Subscribe" + "|" + money + "|" + params);

        try {
            getFBLogger().logEvent("Subscribe", money, params);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static void logAdDisplayEvent(String ad_type) {//广告展示
        Bundle params = new Bundle();
        params.putString("ad_type",ad_type);
        Logger.d("Facebook上报广告展示事件： " + "AdImpression" + "|" + ad_type);
        try {
            getFBLogger().logEvent("AdImpression",params);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the event name with an empty parameter bundle.
     */
    public static void logD2Retention() {//次留
        Bundle params = new Bundle();
        try {
            getFBLogger().logEvent("fb_mobile_d2_retention", params);
            Logger.d("Facebook上报次留事件");
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static void logD7Retention() {//7日留
        Bundle params = new Bundle();
        try {
            getFBLogger().logEvent("fb_mobile_d7_retention", params);
            Logger.d("Facebook上报7日留事件");
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }


    public static void sendFBValueEvent(String eventName, double data) {
        try {
            Logger.i("sendFBValueEvent:" + eventName + " ==> " + data);
            getFBLogger().logEvent(eventName, data);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * data must be a JSON object string. Each value is converted with optString, so
     * {"level":3,"vip":true} becomes the bundle level="3", vip="true". If the JSON does not parse,
     * the event is still logged, with an empty bundle.
     */
    public static void sendEvent(String eventName, String data) {
        Logger.i("sendEvent:" + eventName + " ==> " + data);
        if (TextUtils.isEmpty(data)) {
            try {
                getFBLogger().logEvent(eventName);
            } catch (Throwable e) {
                e.printStackTrace();
            }
            return;
        }
        Bundle bundle = new Bundle();
        try {
            JSONObject obj = new JSONObject(data);
            Iterator<String> it = obj.keys();
            while (it.hasNext()) {
                String key = it.next();
                String value = obj.optString(key);
                bundle.putString(key, value);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            getFBLogger().logEvent(eventName, bundle);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * imagePath picks the content. Empty means a store-page link with a fixed quote, "dynmic"
     * means a server share link, and any other value means a local photo. The callback gets (true,
     * "") on success, (false, "cancel") on cancel, and (false, "fail") on error, missing SDK, or
     * content the dialog cannot show.
     */
    public static void share(String imagePath, final Action2<Boolean, String> callback) {

        try {
            Class.forName("com.facebook.FacebookSdk");
        } catch (Exception exp) {
            Logger.d("当前sdk不支持facebook分享");
            if (callback != null) {
                callback.onResult(false, "fail");
            }
            return;
        }
        Logger.i("imagePath:" + imagePath);
        try {
            if (!FacebookSdk.isInitialized()) {
                // Any exception from this lazy initialization is ignored, and the share continues.
                FacebookSdk.sdkInitialize(mActivity, 1, new FacebookSdk.InitializeCallback() {
                    @Override
                    public void onInitialized() {
                        Logger.e("onInitialized");
                    }
                });
            }
        } catch (Exception ex) {

        }

        // A new share callback for each call, so that each share reports to its own caller.
            facebookCallback = new FacebookCallback<Sharer.Result>() {
                @Override
                public void onSuccess(Sharer.Result result) {
                    Log.e("Unity", "onSuccess");
                    if (callback != null) {
                        callback.onResult(true, "");
                    }

                }

                @Override
                public void onCancel() {
                    Log.e("Unity", "onCancel");
                    if (callback != null) {
                        callback.onResult(false, "cancel");
                    }
                }

                @Override
                public void onError(FacebookException e) {
                    Log.e("Unity", "onError " + e.getMessage());

                    if (callback != null) {
                        callback.onResult(false, "fail");
                    }
                }
            };


        ShareContent shareContent = null;
        if (TextUtils.isEmpty(imagePath) || "dynmic".equals(imagePath)) {
            if (ShareDialog.canShow(ShareLinkContent.class)) {
                if (TextUtils.isEmpty(imagePath)){
                    // Store link for this app's package, with a referrer parameter that marks the
                    // install source as FB.
                    String shareUrl = "https://play.google.com/store/apps/details?id=" + mActivity.getPackageName();
                    shareUrl += "&referrer=utm_source%3DFB";
                    shareContent = new ShareLinkContent.Builder().setContentUrl(Uri.parse(shareUrl))
                            .setQuote("Top 10 New Games,Free Download today!").build();
                }else {
                    // The current time in milliseconds is appended, so each share sends a
                    // different URL.
                    String shareUrl = "https://api.sdkserver.example/Fbshare?app_id=" + Utils.getAppId(GlobalHelper.getmCurrentActivity()) + "&time=" + System.currentTimeMillis();
                    shareContent = new ShareLinkContent.Builder().setContentUrl(Uri.parse(shareUrl))
                            .build();
                }
            }

        } else {
            if (ShareDialog.canShow(SharePhotoContent.class)) {
                if (!imagePath.startsWith("file")) {
                    imagePath = "file://" + imagePath;
                }
                SharePhoto photo = new SharePhoto.Builder()
                        .setImageUrl(Uri.parse(imagePath)).build();
                shareContent = new SharePhotoContent.Builder().addPhoto(photo).build();
                Logger.d(imagePath);
            }

        }

        // shareContent is null when ShareDialog.canShow rejects the content type, and that case is
        // reported as a failure with no dialog shown.
        if (shareContent != null) {
            ShareDialog shareDialog = new ShareDialog(mActivity);
            // Registers on the shared mFbCB, so the result only arrives if the host passes it to
            // the listener from Init.
            shareDialog.registerCallback(getFbCallback(), facebookCallback, SHARE_REQUEST_CODE);
            shareDialog.show(shareContent);
        } else {
            if (callback != null) {
                callback.onResult(false, "fail");
            }
        }


    }

    /**
     * Creates a new manager after the Init listener has cleared the previous one.
     */
    private static CallbackManager getFbCallback() {
        if (mFbCB == null) {
            mFbCB = CallbackManager.Factory.create();
        }
        return mFbCB;
    }

    /**
     * Logs each granted permission name. Null or empty sets are ignored.
     */
    private static void checkPublishPermissionGranted(Set<String> permissionGranted) {
        if (permissionGranted == null) {
            return;
        }
        if (permissionGranted.size() == 0) {
            return;
        }

        for (String perName : permissionGranted) {
            Logger.d(perName);
        }

        if (permissionGranted.contains("publish_actions")) {
            isGrantedFacebookPublishActions = true;
        }
    }

    /**
     * Counts an expired token as logged out.
     */
    private static boolean getIsLoggedIn() {
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        return accessToken != null && !accessToken.isExpired();
    }

    /**
     * Sends a GET on the Graph node fbUserId asking only for id, name and picture. A null
     * response, or a JSON body without "id", reaches the callback as null.
     */
    private static void getUserInfoLogic(String fbUserId, final Action<JSONObject> callback) {

        Bundle params = new Bundle();
        params.putString("fields", "id,name,picture");
        GraphRequest.Callback graphCallback = new GraphRequest.Callback() {
            @Override
            public void onCompleted(GraphResponse response) {
                if (callback == null) {
                    return;
                }
                if (response == null) {
                    callback.onResult(null);
                    return;
                }
                JSONObject me = response.getJSONObject();
                String rawRes = response.getRawResponse();
                Logger.e("getRawResponse=" + rawRes);
                if (me != null && !me.has("id")) {
                    me = null;
                }
                callback.onResult(me);
            }
        };

        new GraphRequest(
                AccessToken.getCurrentAccessToken(),
                fbUserId, params, HttpMethod.GET, graphCallback
        ).executeAsync();

    }

    public static void Login(final Action<FBUser> callback) {
        TryLogin(callback);
    }

    /**
     * Without a valid token, this registers a login callback and starts a public_profile login;
     * the result arrives through the Init listener. With a valid token, it returns the cached
     * profile or fetches one. Every failure path passes null to the callback.
     */
    private static void TryLogin(final Action<FBUser> callback) {
        if (!getIsLoggedIn()) {
            LoginManager.getInstance().registerCallback(getFbCallback(), new FacebookCallback<LoginResult>() {

                @Override
                public void onSuccess(LoginResult loginResult) {
                    Log.e("Unity", "login onSuccess");
                    checkPublishPermissionGranted(loginResult.getRecentlyGrantedPermissions());

                    // The profile is fetched once per account; a login to the same account
                    // reuses selfInfo.
                    if (selfInfo == null || !selfInfo.id.equals(AccessToken.getCurrentAccessToken().getUserId())) {
                        getUserInfoLogic(AccessToken.getCurrentAccessToken().getUserId(), new Action<JSONObject>() {
                            @Override
                            public void onResult(JSONObject result) {
                                // A failed fetch leaves selfInfo unchanged, and the callback
                                // receives whatever selfInfo then holds.
                                if (result != null) {
                                    selfInfo = new FBUser();
                                    selfInfo.Init(result);
                                }

                                if (callback != null) {
                                    callback.onResult(selfInfo);
                                }
                            }
                        });
                    } else {
                        if (callback != null) {
                            callback.onResult(selfInfo);
                        }
                    }
                }

                @Override
                public void onCancel() {
                    Log.e("Unity", "login Cancel");
                    if (callback != null) {
                        callback.onResult(null);
                    }
                }

                @Override
                public void onError(FacebookException error) {
                    Log.e("Unity", "login " + error.getMessage());
                    if (callback != null) {
                        callback.onResult(null);
                    }
                }
            });
            ArrayList<String> permissions = new ArrayList<>();
            permissions.add("public_profile");
            LoginManager.getInstance().logInWithReadPermissions(mActivity, permissions);

        } else {
            // Logged in but no cached profile, for example after an app restart with a saved
            // token, so the profile is fetched.
            if (selfInfo == null) {
                AccessToken accessToken = AccessToken.getCurrentAccessToken();
                if (accessToken == null) {
                    if (callback != null) {
                        callback.onResult(null);
                    }
                } else {
                    getUserInfoLogic(accessToken.getUserId(), new Action<JSONObject>() {
                        @Override
                        public void onResult(JSONObject result) {
                            if (result != null) {
                                selfInfo = new FBUser();
                                selfInfo.Init(result);
                            }
                            if (callback != null) {
                                callback.onResult(selfInfo);
                            }

                        }
                    });
                }
            } else {
                if (callback != null) {
                    callback.onResult(selfInfo);
                }
            }
        }
    }

    /**
     * Returns at once and does nothing.
     */
    public static void loginUi() {
        return;

    }

    /**
     * Does nothing when the Facebook app is not installed. Otherwise the URL opens in that app,
     * and any launch exception is caught.
     */
    public static void jumpToFBPage(String url) {
        try {
            Activity context = GlobalHelper.getmCurrentActivity();
            if (!Tools.isInstall(context,"com.facebook.katana")){
                return;
            }
            Intent intent;
            intent = new Intent(Intent.ACTION_VIEW);
            intent.setPackage("com.facebook.katana");
            intent.setData(Uri.parse(url));
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Needs a logged-in account and starts TryLogin first. The callback gets (false, "login") if
     * login did not succeed, and (false, "cancel") or (false, "error") for dialog outcomes. On
     * success the message is the recipient count as a string; for example, three recipients give
     * "3".
     */
    public static void sendGameRequest(String msg,final Action2<Boolean,String> callback){
        //登录成功才能走下一步
        TryLogin(new Action<FBUser>() {
            @Override
            public void onResult(FBUser result) {

                // TryLogin reports failure by passing null, so the login state is re-checked here.
                if (!getIsLoggedIn()){
                    if (callback != null) {
                        callback.onResult(false, "login");
                    }
                    return;
                }

                // A new manager is created for each request, and the Init listener passes it the
                // dialog's activity result.
                mGameRequest = CallbackManager.Factory.create();
                GameRequestDialog gameRequestDialog = new GameRequestDialog(GlobalHelper.getmCurrentActivity());
                gameRequestDialog.registerCallback(mGameRequest,
                        new FacebookCallback<GameRequestDialog.Result>() {
                            public void onSuccess(GameRequestDialog.Result result) {
                                // Each outcome clears the field, so a later activity result is not
                                // passed to this finished dialog.
                                mGameRequest = null;
                                Logger.e("sendGameRequest onSuccess");
                                String id = result.getRequestId();
                                Logger.e("sendGameRequest onSuccess requestId=" + id);
                                List<String> uids = result.getRequestRecipients();
                                if (uids != null){
                                    for (int i=0;i<uids.size();i++){
                                        Logger.e("sendGameRequest onSuccess recipients>>"+uids.get(i));
                                    }
                                }
                                if (callback != null) {
                                    callback.onResult(true, ""+(uids != null ? uids.size() : 0));
                                }
                            }

                            public void onCancel() {
                                mGameRequest = null;
                                Logger.e("sendGameRequest onCancel");
                                if (callback != null) {
                                    callback.onResult(false, "cancel");
                                }
                            }

                            public void onError(FacebookException error) {
                                mGameRequest = null;
                                Logger.e("sendGameRequest onError:" + error.getMessage());
                                if (callback != null) {
                                    callback.onResult(false, "error");
                                }
                            }
                        });

                GameRequestContent gRContent = new GameRequestContent.Builder().setMessage(msg).build();
                gameRequestDialog.show(gRContent);
            }
        });
    }

    /**
     * callback must not be null; it is called on every path. It receives the target URI of the
     * deferred link, or null when the fetch has already been done, no link exists, or the link has
     * no target URI.
     */
    public static void startApp(Action<Uri> callback) {

        // deferred deep link is fetched only once per install
        int status = DataCenter.GetIntFromSp("__facebook_deep_link_init_status__", 0);
        // Status 1 is written inside the fetch callback, so a launch whose fetch never completes
        // will fetch again next time.
        boolean had_got = status == 1;
        if (had_got){
            callback.onResult(null);
            return;
        }
        AppLinkData.fetchDeferredAppLinkData(GlobalHelper.getmCurrentActivity(), appLinkData -> {
            // The flag is written before the data is checked, so an empty result also counts as
            // fetched.
            DataCenter.SetIntToSp("__facebook_deep_link_init_status__", 1);
            if (appLinkData == null) {
                callback.onResult(null);
                return;
            }
            // 这里处理 AppLinkData 数据
            Log.i("Unity", "getTargetUri: " + appLinkData.getTargetUri());
            Log.i("Unity", "getPromotionCode: " + appLinkData.getPromotionCode());
            Log.i("Unity", "getRef: " + appLinkData.getRef());
            // The argument and referer bundles are only turned into JSON for the log; the callback
            // gets only the URI.
            Bundle arguments = appLinkData.getArgumentBundle();
            if (arguments != null) {
                Set<String> keys = arguments.keySet();
                JSONObject argumentBundle = new JSONObject();
                for (String key:keys) {
                    try {
                        // A null value makes toString throw; the catch skips that key and the loop
                        // goes on.
                        Object value = arguments.get(key);
                        argumentBundle.put(key,value.toString());
                    }catch (Exception e){
                        e.printStackTrace();
                    }catch (Error e){
                        e.printStackTrace();
                    }
                }
                Log.i("Unity", "argumentBundle: " + argumentBundle);
            }
            Bundle refererData = appLinkData.getRefererData();
            if (refererData != null) {
                Set<String> keys = refererData.keySet();
                JSONObject refererBundle = new JSONObject();
                for (String key:keys) {
                    try {
                        Object value = refererData.get(key);
                        refererBundle.put(key,value.toString());
                    }catch (Exception e){
                        e.printStackTrace();
                    }catch (Error e){
                        e.printStackTrace();
                    }
                }
                Log.i("Unity", "referer_data_bundle: " + refererBundle);
            }
            // getTargetUri is read again here for the callback; the earlier calls only logged it.
            Uri uri = appLinkData.getTargetUri();
            if (uri != null) {
                callback.onResult(uri);
            } else {
                callback.onResult(null);
            }
        });
    }
}
