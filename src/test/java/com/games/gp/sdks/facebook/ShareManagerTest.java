/*
 * Tests FacebookShareManager by playing its host. setUp gets an OnResultListener from Init. accept
 * and backOut take the next screen the manager started for result and feed its outcome to that
 * listener, together with the screen's request code. Share outcomes land in the heard list through
 * shareResult, login outcomes through a _Callback, and friends lists as UnityPlayer messages. Each
 * test then compares what was heard with the order of calls it made.
 */
package com.games.gp.sdks.facebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.FacebookActivity;
import com.games.gp.sdks.ActivityResultData;
import com.games.gp.sdks.OnShareResult;
import com.games.gp.sdks._Callback;
import com.games.gp.sdks.account.AccountTestSupport;
import com.games.gp.sdks.share.FacebookShareManager;
import com.games.gp.sdks.share.OnResultListener;
import com.unity3d.player.UnityPlayer;
import com.welvodor.dreammarket.MainActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * The main-generation Facebook manager (share/): its host hands it the Activity through Init and
 * feeds the listener Init returns with the activity results.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareManagerTest {
    private MainActivity activity;
    private OnResultListener results;
    /**
     * Collects every outcome shareResult receives as "success <data>" or "failed <data>", so a
     * test can compare the whole sequence with one string.
     */
    private final List<String> heard = new ArrayList<String>();

    private final OnShareResult shareResult = new OnShareResult() {
        @Override
        public void OnSuccess(Object data) {
            heard.add("success " + data);
        }

        @Override
        public void OnFailed(Object data) {
            heard.add("failed " + data);
        }
    };

    @Before
    public void setUp() {
        // Starts each test logged out, so Login and sendGameRequest open the login screen first.
        AccessToken.setCurrentAccessToken(null);
        // The app's records then go to the per-test external files dir, not the host's /data/data.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        results = FacebookShareManager.Init(activity);
    }

    /** The player goes through the Facebook screen; the host hands its result to the manager. */
    private void accept() {
        ShadowActivity.IntentForResult screen = shadowOf(activity).getNextStartedActivityForResult();
        // Building and setting up FacebookActivity with the same intent lets it set its own result
        // code and data. These are then handed over with the request code the manager chose.
        Activity fb = Robolectric.buildActivity(FacebookActivity.class, screen.intent).setup().get();
        results.OnResult(true, new ActivityResultData(screen.requestCode, shadowOf(fb).getResultCode(), shadowOf(fb).getResultIntent()));
        // Idling runs anything the manager posted to the main looper, so its callbacks have fired
        // before the test asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void backOut() {
        ShadowActivity.IntentForResult screen = shadowOf(activity).getNextStartedActivityForResult();
        results.OnResult(true, new ActivityResultData(screen.requestCode, Activity.RESULT_CANCELED, null));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void shareReportsSuccessThenCancel() {
        FacebookShareManager.share("", shareResult);
        accept();
        FacebookShareManager.share("dynmic", shareResult);
        backOut();
        // A success with empty data prints as "success ", and the cancel arrives as failed with
        // "cancel".
        assertEquals("[success , failed cancel]", heard.toString());
    }

    @Test
    public void eachShareAnswersItsOwnCaller() {
        // This share has no listener; the single "success " below shows its result was not passed
        // to the later caller.
        FacebookShareManager.share("", null);
        accept();
        FacebookShareManager.share("", shareResult);
        accept();
        assertEquals("[success ]", heard.toString());
    }

    @Test
    public void loginGivesTheProfileOrNullOffline() throws Exception {
        final List<Object> users = new ArrayList<Object>();
        _Callback callback = new _Callback() {
            @Override
            public void OnResult(Object obj) {
                users.add(obj);
            }
        };
        FacebookShareManager.Login(callback);
        accept();
        JSONObject me = new JSONObject(users.get(0).toString());
        assertEquals("Test User", me.getString("name"));
        assertEquals(AccessToken.getCurrentAccessToken().getUserId(), me.getString("id"));
        assertTrue(me.getString("icon").startsWith("https://"));

        AccessToken.setCurrentAccessToken(null);
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        FacebookShareManager.Login(callback);
        // Offline with no token, the accepted screen still ends in a callback, and that callback
        // receives null rather than a profile.
        accept();
        assertNull(users.get(1));
    }

    @Test
    public void getFirendsAnswersTheFriendsOnceLoggedIn() throws Exception {
        UnityPlayer.messages.clear();
        FacebookShareManager.GetFirends("Friends");
        FacebookShareManager.Login(null);
        accept();
        FacebookShareManager.GetFirends("Friends");
        // Idled before reading the messages, so a friends answer posted to the main looper is in
        // place.
        shadowOf(Looper.getMainLooper()).idle();
        // Each message is object, method, argument. The call made before login was answered with
        // an empty argument, the one after with a JSON array of two friends.
        assertEquals("", UnityPlayer.messages.get(0)[2]);
        JSONArray friends = new JSONArray(UnityPlayer.messages.get(1)[2]);
        assertEquals("OnResult", UnityPlayer.messages.get(1)[1]);
        assertEquals(2, friends.length());
        assertEquals("Friend Two", friends.getJSONObject(1).getString("name"));
    }

    @Test
    public void sendGameRequestLogsInAndReportsTheRecipientCount() {
        FacebookShareManager.sendGameRequest("Come and play", shareResult);
        accept();   // login
        accept();   // game request
        // Two accepts are needed because a logged-out player sees the login screen before the
        // request screen; the success data is 2.
        assertEquals("[success 2]", heard.toString());
    }

    @Test
    public void sendGameRequestAnswersFailedWhenTheLoginIsRefused() {
        FacebookShareManager.sendGameRequest("Come and play", shareResult);
        backOut();   // login
        // Refusing the login ends the request at once with failed "login", and no second screen is
        // accepted.
        assertEquals("[failed login]", heard.toString());
    }

    @Test
    public void sendMessageHandsTheImageToMessengerOrOpensItsStorePage() {
        FacebookShareManager.SendMessage("/sdcard/shot.png");
        // Without Messenger installed, a plain startActivity opens its market page. Once it is
        // installed, the image goes out as ACTION_SEND started for result, with the path turned
        // into a file URI.
        assertEquals("market://details?id=com.facebook.orca", shadowOf(activity).getNextStartedActivity().getDataString());

        AccountTestSupport.install("com.facebook.orca");
        FacebookShareManager.SendMessage("/sdcard/shot.png");
        Intent send = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("com.facebook.orca", send.getPackage());
        assertEquals(Uri.parse("file:///sdcard/shot.png"), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }
}
