package com.obtalor.nearby;

import static com.games.gp.sdks.account.AccountTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.widget.Button;

import com.games.gp.server.GameServer;
import com.games.gp.server.NearbyApi;
import com.zxing.activity.CaptureActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class TestActivityTest {

    @Test
    public void opensWithItsButtonsWired() throws Exception {
        NearbyTestSupport.startLoggedIn();
        final int me = NearbyTestSupport.myUid();
        NearbyTestSupport.otherPlayer(20001, "Inviter", 0, 0, false);
        TestActivity screen = Robolectric.buildActivity(TestActivity.class).setup().get();
        ViewGroup root = (ViewGroup) screen.findViewById(android.R.id.content);
        ViewGroup buttons = (ViewGroup) root.getChildAt(0);
        assertEquals(7, buttons.getChildCount());

        // "扫描二维码" opens the scanner
        ((Button) buttons.getChildAt(1)).performClick();
        assertEquals(CaptureActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        // "设置邀请好友id" sends the player's own uid as the inviter: the server refuses, but is asked
        ((Button) buttons.getChildAt(6)).performClick();
        await(new Callable<Boolean>() {
            public Boolean call() {
                synchronized (GameServer.class) {
                    return NearbyApi.players.containsKey(me);
                }
            }
        });
    }
}
