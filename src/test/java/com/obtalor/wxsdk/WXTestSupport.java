package com.obtalor.wxsdk;

import static com.games.gp.sdks.account.AccountTestSupport.await;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;

import com.games.gp.sdks.account.AccountTestSupport;
import com.obtalor.xiongdakuaipao.wxapi.WXEntryActivity;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WeChat;
import com.unity3d.player.UnityPlayer;
import com.welvodor.dreammarket.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

/** The game started against fresh server and WeChat stand-ins, with no share state kept. */
public class WXTestSupport {

    /**
     * Resets WeChat and every Global share field, so a share flag or callback from an earlier test
     * cannot carry over.
     */
    public static MainActivity start() throws Exception {
        MainActivity game = AccountTestSupport.start();
        WeChat.reset();
        Global.isShare = false;
        Global.isShareFriend = false;
        Global.shareApp = null;
        Global.callbackName = "";
        WXEntryActivity.shareList = null;
        return game;
    }

    /** Android opening the Activity the intent names (an activity-alias opens its target). */
    @SuppressWarnings("unchecked")
    public static Activity open(Intent intent) throws Exception {
        // An activity-alias resolves to an ActivityInfo whose targetActivity names the real class.
        // An intent nothing resolves ends in a NullPointerException.
        ActivityInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0).activityInfo;
        String name = info.targetActivity != null ? info.targetActivity : info.name;
        return Robolectric.buildActivity((Class<Activity>) Class.forName(name), intent).setup().get();
    }

    /** The activity the app started last, e.g. WXEntryActivity from WXApi. */
    public static Intent started() {
        // getNextStartedActivity removes what it returns, so each started intent is seen once. It
        // returns null when none is left.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** The n-th share (from 1) WeChat took, waiting for it. */
    public static SendMessageToWX.Req awaitShared(final int n) throws Exception {
        await(new Callable<Boolean>() {
            public Boolean call() {
                // WeChat fills its share list off the test thread, so the size is read under the
                // WeChat class lock.
                synchronized (WeChat.class) {
                    return WeChat.shared.size() >= n;
                }
            }
        });
        return WeChat.shared.get(n - 1);
    }

    /** WeChat's answer: the activity it opens, waiting for it. */
    public static Intent awaitAnswer() throws Exception {
        final Intent[] found = new Intent[1];
        await(new Callable<Boolean>() {
            public Boolean call() {
                // WeChat's answer is started from the main looper, so each poll runs its queue
                // first.
                shadowOf(Looper.getMainLooper()).idle();
                found[0] = started();
                return found[0] != null;
            }
        });
        return found[0];
    }

    /** The messages SDKLinkUI got on this method so far. */
    public static List<String> heard(String method) {
        List<String> out = new ArrayList<String>();
        // Each message is {object, method, text}. The list is read under its own lock.
        synchronized (UnityPlayer.messages) {
            for (String[] m : UnityPlayer.messages) {
                if ("SDKLinkUI".equals(m[0]) && method.equals(m[1])) {
                    out.add(m[2]);
                }
            }
        }
        return out;
    }

    public static byte[] png(int w, int h) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // An all-black image compresses to very few bytes.
        ImageIO.write(new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB), "png", out);
        return out.toByteArray();
    }

    /** A PNG as detailed as a photo: far larger than a WeChat thumbnail may be. */
    public static byte[] photo(int w, int h) throws Exception {
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        // The fixed seed makes the bytes repeatable. Random pixels barely compress: 200 × 200 × 3
        // = 120,000 raw bytes, far above 32 KB.
        Random random = new Random(7);
        for (int i = 0; i < w * h; i++) {
            img.setRGB(i % w, i / w, random.nextInt());
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }
}
