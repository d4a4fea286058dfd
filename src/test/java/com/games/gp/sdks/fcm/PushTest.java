/*
 * Acts as Firebase toward MyFirebaseMessagingService and FCMTokenManager. Tests hand the service
 * RemoteMessages and new tokens, then check the notifications posted through the shadow
 * NotificationManager and what AccountApi recorded. Token tests restart and log in with
 * startAndLogIn, then poll serverUser() until the upload shows. The order matters: a token handed
 * in before login has to wait for it, and a token the server already holds is not uploaded again.
 */
package com.games.gp.sdks.fcm;

import static com.games.gp.sdks.account.AccountTestSupport.await;
import static com.games.gp.sdks.account.AccountTestSupport.awaitMessage;
import static com.games.gp.sdks.account.AccountTestSupport.serverUser;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.games.gp.sdks.NotifactionReceiver;
import com.games.gp.sdks.account.AccountTestSupport;
import com.games.gp.sdks.account.RALVATIX;
import com.games.gp.server.AccountApi;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.RemoteMessage;
import com.welvodor.dreammarket.MainActivity;
import com.welvodor.dreammarket.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Firebase's part played by the test: it hands the service messages and new tokens. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
    private MainActivity activity;
    private MyFirebaseMessagingService service;

    @Before
    public void setUp() throws Exception {
        // start gives the running activity; startAndLogIn later replaces it with a restarted one.
        activity = AccountTestSupport.start();
        service = Robolectric.setupService(MyFirebaseMessagingService.class);
    }

    private List<Notification> posted() {
        return shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    /**
     * Builds a data map from alternating keys and values, so data("reward", "gold_100") maps
     * reward to gold_100. An odd count throws ArrayIndexOutOfBoundsException at pairs[i + 1].
     */
    private static Map<String, String> data(String... pairs) {
        Map<String, String> m = new HashMap<String, String>();
        for (int i = 0; i < pairs.length; i += 2) {
            m.put(pairs[i], pairs[i + 1]);
        }
        return m;
    }

    /** The game starts (again: a new process keeps only the records) and logs in. */
    private void startAndLogIn() throws Exception {
        activity = AccountTestSupport.restart();
        AccountTestSupport.logIn(activity);
    }

    @Test
    public void aMessageIsPostedAndItsTapOpensTheGameWithItsData() throws Exception {
        service.onMessageReceived(new RemoteMessage("sender", null, data("reward", "gold_100", "page", "shop"),
                "Come back", "Your shop is open"));

        // A message with a title and body posts exactly one notification on the google_fcm
        // channel, and that channel must also exist in the manager.
        assertEquals(1, posted().size());
        Notification n = posted().get(0);
        assertEquals("Come back", shadowOf(n).getContentTitle().toString());
        assertEquals("Your shop is open", shadowOf(n).getContentText().toString());
        assertEquals("google_fcm", n.getChannelId());
        assertNotNull(((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE)).getNotificationChannel("google_fcm"));
        assertEquals(R.drawable.icon, n.getSmallIcon().getResId());

        // The tap intent opens NotifactionReceiver, which must start MainActivity carrying the
        // message's data as extras and then finish itself.
        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        NotifactionReceiver receiver = Robolectric.buildActivity(NotifactionReceiver.class, tap).setup().get();
        Intent game = shadowOf(receiver).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), game.getComponent().getClassName());
        assertEquals("gold_100", game.getStringExtra("reward"));
        assertEquals("shop", game.getStringExtra("page"));
        assertTrue(receiver.isFinishing());
    }

    @Test
    public void aDataTitleOverridesTheTitleAndADataOnlyMessagePostsNothing() throws Exception {
        service.onMessageReceived(new RemoteMessage("sender", null, data("title", "Sale"), null, null));
        // With no title or body the message is data only, and nothing is posted; once a title is
        // given, the data's title replaces it.
        assertTrue(posted().isEmpty());

        service.onMessageReceived(new RemoteMessage("sender", null, data("title", "Sale"), "Come back", "Today only"));
        assertEquals("Sale", shadowOf(posted().get(0)).getContentTitle().toString());
    }

    @Test
    public void aTokenGivenBeforeLoginIsStoredOnTheServerOnceThePlayerLogsIn() throws Exception {
        // Firebase gives the install a new token (not the one it held at start) and hands it in.
        final String token = "renewed-" + FirebaseInstanceId.getInstance().getToken();
        FirebaseInstanceId.getInstance().newToken(service, token);
        // No user exists on the server yet, so the token handed in before login has not been
        // uploaded.
        assertTrue(AccountApi.users.isEmpty());

        startAndLogIn();
        await(() -> token.equals(serverUser().fcmToken));
        assertEquals(1, serverUser().fcmUploads);
        // A push the game books goes to the token the server stored.
        RALVATIX.sendPushDelay(60, "Come back", "Your shop is open", "PushObj", "OnPush");
        awaitMessage("OnPush");
        // The booked push is answered with OnPush, and its server record names the token stored at
        // login.
        assertEquals(token, AccountApi.pushes.get(0).getString("token"));

        // The next start logs in again; the token is already on the server.
        startAndLogIn();
        // An upload would go out on its own thread: give it the time it takes.
        Thread.sleep(500);
        // Two logins but still one upload: a token the server already holds is not sent again.
        assertEquals(2, serverUser().logins);
        assertEquals(1, serverUser().fcmUploads);
    }

    @Test
    public void aRefusedUploadIsRetriedAtTheNextLogin() throws Exception {
        final String token = "next-" + FirebaseInstanceId.getInstance().getToken();
        AccountApi.refuseFcmUpload = true;
        FirebaseInstanceId.getInstance().newToken(service, token);
        startAndLogIn();
        // The refused upload is still counted, but the server keeps no token, so the next login
        // has to retry.
        await(() -> serverUser().fcmUploads == 1);
        assertNull(serverUser().fcmToken);

        AccountApi.refuseFcmUpload = false;
        startAndLogIn();
        await(() -> token.equals(serverUser().fcmToken));
        // The retry makes the second upload and stores the token.
        assertEquals(2, serverUser().fcmUploads);
    }

    @Test
    public void aTokenHandedInWithoutAContextIsUploaded() throws Exception {
        startAndLogIn();
        final String token = "given-" + FirebaseInstanceId.getInstance().getToken();
        // A null context is accepted; the token still reaches the logged-in user.
        FCMTokenManager.sendRegistrationToServer(null, token);
        await(() -> token.equals(serverUser().fcmToken));
    }
}
