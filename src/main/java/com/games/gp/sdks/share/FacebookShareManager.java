/*
 * Connects a Unity game to the Facebook SDK for sharing, login, friend lists, game requests,
 * Messenger image sends and opening pages in the Facebook app. Init must run first: it stores the
 * activity that share and login use, and it returns a listener that the host feeds activity
 * results into. Share and login register on one lazily created CallbackManager, and game requests
 * use their own. The listener forwards each result to whichever manager is pending and then drops
 * it, so later calls build fresh managers. Login caches the player's profile in selfInfo, and
 * friend lists reach Unity as JSON through UnitySendMessage.
 */
package com.games.gp.sdks.share;

import android.app.Activity;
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
import com.facebook.login.LoginBehavior;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.messenger.MessengerUtils;
import com.facebook.messenger.ShareToMessengerParams;
import com.facebook.share.Sharer;
import com.facebook.share.model.GameRequestContent;
import com.facebook.share.model.ShareContent;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.GameRequestDialog;
import com.facebook.share.widget.ShareDialog;
import com.games.gp.sdks.ActivityResultData;
import com.games.gp.sdks.Logger;
import com.games.gp.sdks.OnShareResult;
import com.games.gp.sdks._Callback;
import com.games.gp.sdks.account.RALVATIX;
import com.games.gp.sdks.account.Tools;
import com.games.gp.sdks.ad.AdSDKApi;
import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class FacebookShareManager {
	/**
	 * Set only by Init, and used to initialize the SDK, to show the share dialog and to start
	 * login, so Init has to be called before those.
	 */
	private static Activity mActivity;
    /**
     * Request code passed when registering the share callback; Messenger sends use their own code,
     * 8911.
     */
    private static final int SHARE_REQUEST_CODE = 8901;
    /**
     * Shared by share and login; getFbCallback creates it on demand, and the listener from Init
     * clears it after dispatching a result.
     */
    private static CallbackManager mFbCB;
    /**
     * Set per game request and cleared on every outcome or by the listener, so an old manager does
     * not receive a later result.
     */
    private static CallbackManager mGameRequest;
	/**
	 * Overwritten by each share call.
	 */
	private static FacebookCallback<Sharer.Result> facebookCallback = null;
	public static OnResultListener Init(final Activity activity)
	{
	    mActivity = activity;
	    // Returns null, so no listener exists, when the Facebook SDK classes are not on the
	    // classpath.
	    try {
            Class.forName("com.facebook.FacebookSdk");
        } catch(Exception ex){
            Logger.d("当前sdk不支持facebook分享");
            return null;
        }
		return new OnResultListener(){
			@Override
			public void OnResult(boolean ret, Object param) {
				if(param != null && param instanceof ActivityResultData){
					ActivityResultData obj = (ActivityResultData)param;
					if(obj != null){
					    // The game request manager gets the result first, then the share/login
					    // manager; each is nulled after use, so the next call creates a new one.
					    if (mGameRequest != null) {
					        mGameRequest.onActivityResult(obj.requestCode,obj.resultCode, obj.intent);
	                        mGameRequest = null;
					    }
					    if (mFbCB != null) {
			                mFbCB.onActivityResult(obj.requestCode,obj.resultCode, obj.intent);
			                mFbCB = null;
					    }
					}
				}
			}
	
		};
	}
    public static void share(String imagePath, final OnShareResult callback) {
        try {
            // Without the SDK the caller hears OnFailed("fail") at once and nothing else runs.
            Class.forName("com.facebook.FacebookSdk");
        } catch(Exception ex){
            Logger.d("当前sdk不支持facebook分享");
            if (callback != null) {
                callback.OnFailed("fail");
            }
            return;
        }

        Logger.i("imagePath:" + imagePath);
        
        try {
            // Initializes the SDK lazily with the stored activity; any exception here is swallowed
            // and the share still goes on.
            if(!FacebookSdk.isInitialized()) {
                FacebookSdk.sdkInitialize(mActivity, 1, new FacebookSdk.InitializeCallback() {

                    @Override
                    public void onInitialized() {
                        Logger.e("onInitialized");
                    }
                });
            }
        } catch(Exception ex){
        }
        
		// A new share callback for each call, so that each share reports to its own caller.
			facebookCallback = new FacebookCallback<Sharer.Result>(){
				@Override
				public void onCancel() {
					Log.e("Unity","onCancel");
					if (callback != null) {
					    callback.OnFailed("cancel");
					}
				}

				@Override
				public void onError(FacebookException e) {
					Log.e("Unity","onError " + e.getMessage());
	                if (callback != null) {
	                    callback.OnFailed("fail");
	                }
				}

				@Override
				public void onSuccess(Sharer.Result result) {
					Log.e("Unity","onSuccess");
	                if (callback != null) {
	                    callback.OnSuccess("");
	                }
				}
			};
		
		
		ShareContent shareContent = null;
        // Chooses the content: a real path gives a photo share, an empty path gives a link to the
        // app's store listing, and the literal "dynmic" gives a link to a share endpoint that
        // carries the app id.
        if (!TextUtils.isEmpty(imagePath) && !"dynmic".equals(imagePath)) {
            // If the dialog cannot show photos, shareContent stays null and the caller gets
            // OnFailed("fail") below.
            if (ShareDialog.canShow(SharePhotoContent.class)) {
                if (!imagePath.startsWith("file")) {
                    imagePath = "file://" + imagePath;
                }
                SharePhoto photo = new SharePhoto.Builder().setImageUrl(Uri.parse(imagePath)).build();
                shareContent = new SharePhotoContent.Builder().addPhoto(photo).build();                
                Logger.d(imagePath);
                
            }
        } else {
            if (ShareDialog.canShow(ShareLinkContent.class)) {
                String url = null;
                if (TextUtils.isEmpty(imagePath)) {
                    // Store URL built from this app's package name, with a URL-encoded referrer
                    // parameter appended.
                    url = "https://play.google.com/store/apps/details?id=" + mActivity.getPackageName();
                    url += "&referrer=utm_source%3DFB";

                    shareContent = new ShareLinkContent.Builder()
                    .setContentUrl(Uri.parse(url)) // 应用在商店的网址
                    .setQuote("Top 10 New Games,Free Download today!") // 分享内容
                    .build();
                } else {
                    // Appending the current time in milliseconds makes each share URL distinct.
                    url = "http://api.share.example/Fbshare?app_id="+ RALVATIX.getAppId() + "&time=" + System.currentTimeMillis();
                    shareContent = new ShareLinkContent.Builder()
                    .setContentUrl(Uri.parse(url))
                    .build();
                }
            }
        }

        // Content is null when the dialog cannot show the chosen type, and that case is reported
        // as a failure.
        if (shareContent != null) {
            ShareDialog shareDialog = new ShareDialog(mActivity);
            // The outcome arrives through the shared manager, so facebookCallback fires only once
            // the host passes activity results to the listener from Init.
            shareDialog.registerCallback(getFbCallback(), facebookCallback, SHARE_REQUEST_CODE);
            shareDialog.show(shareContent);
        } else {
            if (callback != null) {
                callback.OnFailed("fail");
            }
        }
	}

    private static CallbackManager getFbCallback() {
        // Reuses a pending manager if share or login already created one, so both flows can wait
        // on the same instance until the listener clears it.
        if (mFbCB == null) {
            mFbCB = CallbackManager.Factory.create();
        }
        return mFbCB;
    }

	private static FBUser selfInfo;
	private static boolean isGrantedFacebookPublishActions = false;
	/**
	 * Logs every recently granted permission and sets the flag once publish_actions is among them;
	 * nothing here sets it back to false.
	 */
	private static void checkPublishPermissionGranted(Set<String> permissions) {
        if (permissions != null && permissions.size() != 0) {
            Iterator<String> iterator = permissions.iterator();
            while (iterator.hasNext()) {
                Logger.d(iterator.next());
            }

			if (permissions.contains("publish_actions")) {
				isGrantedFacebookPublishActions = true;
			}
        }
	}
	
	private static boolean getIsLoggedIn() {
        // Logged in means a current token exists and has not expired; having a token is not enough
        // on its own.
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        return accessToken != null && !accessToken.isExpired();
	}
	
	private static final int REQUEST_CODE_SHARE_TO_MESSENGER = 8911;
	public static void SendMessage(String imagePath)
	{
		 final ShareToMessengerParams shareToMessengerParams =
			        ShareToMessengerParams.newBuilder(Uri.parse("file://" + imagePath), "image/*")
			            .setMetaData("{ \"image\" : \"tree\" }")
			            .build();
		boolean mPicking = false;
		if (mPicking) {
			// Finish the flow and send the image to the chosen thread
			MessengerUtils.finishShareToMessenger(AdSDKApi.GetContext(), shareToMessengerParams);
		} else {
			// Send the image to a Facebook messenger conversation
			MessengerUtils.shareToMessenger(
					AdSDKApi.GetContext(),
					REQUEST_CODE_SHARE_TO_MESSENGER,
					shareToMessengerParams);
		}
	}
	
	/**
	 * A friend or player profile parsed from a Graph JSON object; rawData keeps the whole object
	 * so it can be passed on to Unity.
	 */
	public static class FBUser {
	    public String id;
	    public String name;
	    public String gender;
	    public String locale;
	    public String avatar;
	    public JSONObject rawData;
	    public void Init(JSONObject data) {
	        rawData = data;
	        // Missing string fields become empty strings rather than null.
	        id = data.optString("id", "");
	        name = data.optString("name","");
	        gender = data.optString("gender","");
	        locale = data.optString("locale","");
	        // avatar is read from picture.data.url; if picture lacks that shape, the error is
	        // printed and avatar keeps its previous value, null for a new object.
	        if (data.has("picture")) {
	            try {
	                avatar = data.getJSONObject("picture").getJSONObject("data").getString("url");
	            } catch (Exception ex) {
	                ex.printStackTrace();
	            }
	        }
	    }
	    
	    @Override
	    public String toString()
	    {
	        // Serializes the parsed fields with avatar under the key icon; org.json drops a key
	        // whose value is null, so a profile without a picture has no icon entry.
	        JSONObject jobj = new JSONObject();
	        try {
    	        jobj.put("id", id);
                jobj.put("name", name);
                jobj.put("gender", gender);
                jobj.put("locale", locale);
                jobj.put("icon", avatar);
	        }catch (Exception ex) {
	            ex.printStackTrace();
	        }
	        
	        return jobj.toString();
	    }
	}
 
	/**
	 * Sends the friend list to the Unity object named callbackName through its OnResult method: an
	 * empty string when no list was obtained, otherwise a JSON array of each friend's raw object,
	 * for example [] when the data array is empty.
	 */
	public static void GetFirends(final String callbackName) {

		TryGetFirends(new _Callback() {
			
			@Override
			public void OnResult(Object obj) {
			    ArrayList<FBUser> list = (ArrayList<FBUser>) obj;
				if(list == null)
				{
					UnityPlayer.UnitySendMessage(callbackName, "OnResult", "");
				}
				else
				{
					JSONArray jarr = new JSONArray();
					
					for (int i = 0; i < list.size(); i++) {
					    FBUser user = list.get(i);
					    // Raw Graph objects are sent, so Unity sees the requested fields id, name
					    // and picture rather than the toString layout.
					    jarr.put(user.rawData);
					}
					
					UnityPlayer.UnitySendMessage(callbackName, "OnResult", jarr.toString());
				}
			}
		});
	}

    /**
     * The logged-in player's friends from the Graph API; null when not logged in or on error.
     */
    private static void TryGetFirends(final _Callback callback) {
        // Without a valid token no request is made and the callback gets null at once.
        if (!getIsLoggedIn()) {
            callback.OnResult(null);
            return;
        }
        Bundle parameters = new Bundle();
        parameters.putString("fields", "id,name,picture");
        new GraphRequest(AccessToken.getCurrentAccessToken(), "me/friends", parameters, HttpMethod.GET, new GraphRequest.Callback() {
            @Override
            public void onCompleted(GraphResponse response) {
                JSONObject body = response == null ? null : response.getJSONObject();
                // A missing response, body or data array yields null; an empty data array yields
                // an empty list.
                JSONArray data = body == null ? null : body.optJSONArray("data");
                ArrayList<FBUser> list = null;
                if (data != null) {
                    list = new ArrayList<FBUser>();
                    for (int i = 0; i < data.length(); i++) {
                        FBUser user = new FBUser();
                        user.Init(data.optJSONObject(i));
                        list.add(user);
                    }
                }
                callback.OnResult(list);
            }
        }).executeAsync();
    }
    
	/**
	 * Fetches id, name and picture for one Graph node and hands back the JSON object; a null
	 * response is reported as an empty string, and a body without id is reported as null.
	 */
	private static void getUserInfoLogic(String user_id, final _Callback callback) {
        Bundle parameters = new Bundle();
        parameters.putString("fields", "id,name,picture");
        GraphRequest.Callback resultcallback = new GraphRequest.Callback() {
            @Override
            public void onCompleted(GraphResponse response) {
                if (callback != null) {
                    if (response == null) {
                        callback.OnResult("");
                    } else {
                        JSONObject data = response.getJSONObject();
                        Logger.e("getRawResponse=" + response.getRawResponse());
                        if(data != null && !data.has("id"))
                        {
                            data = null;
                        }
                        callback.OnResult(data);
                    }
                }
            }
        };

        GraphRequest request = new GraphRequest(
                AccessToken.getCurrentAccessToken(),
                user_id,
                parameters,
                HttpMethod.GET,
                resultcallback
        );
        request.executeAsync();
	}
	
	public static void Login(final _Callback callback) {

        TryLogin(callback);
	}
	private static void TryLogin(final _Callback callback) {
	    // Uses the installed Facebook app when present, with fallback, and a web view otherwise.
	    if (Tools.isInstall(AdSDKApi.GetContext(), "com.facebook.katana")) {
	        LoginManager.getInstance().setLoginBehavior(LoginBehavior.NATIVE_WITH_FALLBACK);
	    } else {
            LoginManager.getInstance().setLoginBehavior(LoginBehavior.WEB_VIEW_ONLY);
	    }
        if (!getIsLoggedIn()) {
	        // Registered on the shared manager, so the outcome arrives only after the host
	        // forwards the activity result to the listener from Init.
	        LoginManager.getInstance().registerCallback(getFbCallback(), new FacebookCallback<LoginResult>() {
	            @Override
	            public void onSuccess(LoginResult loginResult) {
	                Log.e("Unity", "login onSuccess");
	                checkPublishPermissionGranted(loginResult.getRecentlyGrantedPermissions());
	                // selfInfo is cached for the account, so no Graph request is made until another
	                // account logs in.
	                if (selfInfo == null || !selfInfo.id.equals(AccessToken.getCurrentAccessToken().getUserId())) {
	                    getUserInfoLogic(AccessToken.getCurrentAccessToken().getUserId(), new _Callback() {

	                        @Override
	                        public void OnResult(Object obj) {
	                            // After a failed lookup selfInfo keeps its previous value, and
	                            // that value is what the caller receives.
	                            if (obj != null) {
	                                selfInfo =  new FBUser();
	                                selfInfo.Init((JSONObject)obj);
	                            }
	                            if (callback != null) {
	                                callback.OnResult(selfInfo);
	                            }
	                        }
	                    });
	                } else if (callback != null) {
	                    callback.OnResult(selfInfo);
	                }
	            }

	            @Override
	            public void onError(FacebookException exception) {
	                // Error and cancel both report null, so callers see the same result for each.
	                Log.e("Unity", "login " + exception.getMessage());
	                if (callback != null) {
	                    callback.OnResult(null);
	                }
	            }
	            
	            @Override
	            public void onCancel() {
	                Log.e("Unity", "login Cancel");
	                if (callback != null) {
	                    callback.OnResult(null);
	                }
	            }
	        });

	        ArrayList<String> permissions = new ArrayList<String>();
	        permissions.add("public_profile");
	        // Only public_profile is requested, which starts the login flow with the stored
	        // activity.
	        LoginManager.getInstance().logInWithReadPermissions(mActivity, permissions);
	    } else {
	        // Already logged in: no login dialog is shown, and the profile is fetched only when
	        // none is cached yet.
	        if (selfInfo == null) {
	            getUserInfoLogic(AccessToken.getCurrentAccessToken().getUserId(), new _Callback() {

                    @Override
                    public void OnResult(Object obj) {
                        if (obj != null) {
                            selfInfo =  new FBUser();
                            selfInfo.Init((JSONObject)obj);
                        }
                        if (callback != null) {
                            callback.OnResult(selfInfo);
                        }
                    }
                });
            } else if (callback != null) {
                callback.OnResult(selfInfo);
            }
	    }
	}
	
	  /**
	   * Opens fburl in the Facebook app; nothing happens when the app is not installed, and launch
	   * errors are printed rather than thrown.
	   */
	  public static void jumpToFBPage(String fburl){
	        try{
	        	Activity act = AdSDKApi.GetContext();
	            if (Tools.isInstall(act, "com.facebook.katana")) {
	                Intent intent =new Intent(Intent.ACTION_VIEW);
	                intent.setPackage("com.facebook.katana");
	                intent.setData(Uri.parse(fburl));
	                act.startActivity(intent);
	            }
	        }catch(Exception e){
	            e.printStackTrace();
	        }
	    }

    /**
     * Login runs first. If the user is still not logged in afterwards, no dialog is shown and
     * callback hears OnFailed("login").
     */
    public static void sendGameRequest(String text, final OnShareResult callback) {
        TryLogin(new _Callback() {
            @Override
            public void OnResult(Object obj) {
	            // The current token, not the login result object, decides whether the dialog
	            // opens.
	            if (getIsLoggedIn()) {
	            	// A fresh manager for each request; every outcome below clears it again.
	            	mGameRequest = CallbackManager.Factory.create();
                    GameRequestDialog requestDialog = new GameRequestDialog(AdSDKApi.GetContext());
                    requestDialog.registerCallback(
                            mGameRequest,
                            new FacebookCallback<GameRequestDialog.Result>() {
                                @Override
                                public void onSuccess(GameRequestDialog.Result result) {
                                    mGameRequest = null;
                                    Logger.e("sendGameRequest onSuccess");
                                    String requestId = result.getRequestId();
                                    Logger.e("sendGameRequest onSuccess requestId=" + requestId);
                                    List<String> recipients = result.getRequestRecipients();
                                    if (recipients != null) {
                                        for (int i = 0; i < recipients.size(); i ++) {
                                            Logger.e("sendGameRequest onSuccess recipients>>" + recipients.get(i));
                                        }
                                    }
                                    if (callback != null) {
                                        // Success reports the number of recipients, for example 3
                                        // invited friends gives 3, and 0 when the list is null.
                                        callback.OnSuccess(recipients != null ? recipients.size() : 0);
                                    }
                                }

                                @Override
                                public void onCancel() {
	                                mGameRequest = null;
                                    Logger.e("sendGameRequest onCancel");
                                    if (callback != null) {
                                        callback.OnFailed("cancel");
                                    }
                                }

                                @Override
                                public void onError(FacebookException exception) {
	                                mGameRequest = null;
                                    Logger.e("sendGameRequest onError:" + exception.getMessage());
                                    if (callback != null) {
                                        callback.OnFailed("error");
                                    }
                                }
                            });

                    // Only the message text is set on the request content.
                    GameRequestContent content = new GameRequestContent.Builder()
                        .setMessage(text)
                        .build();

                    requestDialog.show(content);
                } else if (callback != null) {
                    callback.OnFailed("login");
                }
                
            }
        });
    }
    


}
