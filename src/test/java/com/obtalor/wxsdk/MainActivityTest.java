/*
 * Clicks the Share button on the WeChat test screen and then plays out the whole round trip. It
 * opens the activity the click started, waits for WeChat to take the first share, and opens the
 * activity WeChat's answer starts. Only after that last step does the game receive its callback.
 */
package com.obtalor.wxsdk;

import static com.games.gp.sdks.account.AccountTestSupport.awaitMessage;
import static com.obtalor.wxsdk.WXTestSupport.awaitAnswer;
import static com.obtalor.wxsdk.WXTestSupport.awaitShared;
import static com.obtalor.wxsdk.WXTestSupport.open;
import static com.obtalor.wxsdk.WXTestSupport.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.Button;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The WeChat share's test screen: its button shares 1000 and the game hears "ddf". */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Test
    public void shareButtonSharesTheScoreAndAnswersTheGame() throws Exception {
        WXTestSupport.start();
        MainActivity screen = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewGroup content = screen.findViewById(android.R.id.content);
        // The button is the second child of the first content child. Checking its text keeps a
        // layout change from clicking the wrong button.
        Button share = (Button) ((ViewGroup) content.getChildAt(0)).getChildAt(1);
        assertEquals("Share", share.getText().toString());

        share.performClick();
        // WXTestSupport.open resolves an activity alias to its target before building the
        // activity.
        open(started());
        SendMessageToWX.Req req = awaitShared(1);
        open(awaitAnswer());

        assertTrue(req.message.description.contains("1000"));
        // A successful share answers "1".
        assertEquals("1", awaitMessage("ddf"));
    }
}
