/*
 * Drives the nearby feature's test screen through its two buttons. The scan button must start
 * CaptureActivity, and the generate button must write a single PNG whose QR code decodes back to
 * the logged-in player's uid.
 */
package com.obtalor.nearby;

import static com.games.gp.sdks.account.AccountTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.ViewGroup;
import android.widget.Button;

import com.games.gp.sdks.account.RALVATIX;
import com.zxing.activity.CaptureActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.Callable;

/**
 * NATIVE graphics mode makes the written PNG hold real pixels, which BitmapFactory can decode and
 * the QR reader can read.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TestActivityTest {

    @Test
    public void qrButtonMakesThePlayersCodeAndScanButtonOpensTheScanner() throws Exception {
        NearbyTestSupport.startLoggedIn();
        TestActivity screen = Robolectric.buildActivity(TestActivity.class).setup().get();
        ViewGroup root = (ViewGroup) screen.findViewById(android.R.id.content);
        // The first child of the content view holds the buttons. Index 0 is generate and index 1
        // is scan.
        ViewGroup buttons = (ViewGroup) root.getChildAt(0);

        // "扫描二维码" opens the scanner
        ((Button) buttons.getChildAt(1)).performClick();
        // The click only asks for the scanner to start, so the test checks the class named in the
        // recorded intent.
        assertEquals(CaptureActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

        // "生成二维码" writes a QR picture of the player's uid
        final File dir = screen.getExternalFilesDir("qrcode");
        ((Button) buttons.getChildAt(0)).performClick();
        // Writing the file may finish after the click returns. Each poll re-reads the folder and
        // keeps waiting until it holds exactly one file that decodes to a bitmap reading the uid.
        await(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                File[] files = dir.listFiles();
                // listFiles returns null while the folder is missing. An empty array then decodes
                // to null, so the wait just goes on.
                byte[] bytes = files != null && files.length == 1 ? Files.readAllBytes(files[0].toPath()) : new byte[0];
                Bitmap png = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                return png != null && RALVATIX.getUid().equals(CaptureActivity.decode(png));
            }
        });
    }
}
