/*
 * Stand-in for the camera QR scanner of the zxing wrapper library bundled with the nearby SDK
 * (com.zxing.activity.CaptureActivity). The camera is a device: what it sees is handed in with
 * see(picture) (by a test or the start example). The picture is decoded with Google's zxing core;
 * a QR code's text goes to the game on Global.cameraCallbackName, as NearByAPI expects, and the
 * scanner closes. Without a readable code it stays open, looking, until Back.
 */
package com.zxing.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.ImageView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.obtalor.nearby.Global;
import com.obtalor.nearby.api.NearByAPI;

import java.util.HashMap;
import java.util.Map;

public class CaptureActivity extends Activity {
    private static Bitmap picture;
    private static CaptureActivity shown;
    private ImageView preview;

    /** What the camera sees from now on; an open scanner reads it at once (call on the main thread). */
    public static void see(Bitmap bitmap) {
        picture = bitmap;
        if (shown != null) {
            shown.scan();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        preview = new ImageView(this);
        preview.setBackgroundColor(Color.BLACK);
        setContentView(preview);
    }

    @Override
    protected void onResume() {
        super.onResume();
        shown = this;
        scan();
    }

    @Override
    protected void onPause() {
        super.onPause();
        shown = null;
    }

    private void scan() {
        Bitmap seen = picture;
        if (seen == null || isFinishing()) {
            return;
        }
        preview.setImageBitmap(seen);
        String text = decode(seen);
        if (text != null) {
            picture = null;
            NearByAPI.sendMessageToUnity(Global.cameraCallbackName, text);
            finish();
        }
    }

    /** The QR code's text in the picture, or null. */
    public static String decode(Bitmap bitmap) {
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        Map<DecodeHintType, Object> hints = new HashMap<DecodeHintType, Object>();
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        try {
            return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels))), hints).getText();
        } catch (Exception e) {
            return null;
        }
    }
}
