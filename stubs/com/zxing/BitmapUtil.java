/*
 * Stand-in for the zxing wrapper library bundled with the nearby SDK (com.zxing.BitmapUtil):
 * makes a QR code with Google's zxing core and writes it as a PNG file.
 */
package com.zxing;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

public class BitmapUtil {
    private static final int SIZE = 400;

    /**
     * Writes content as a QR code (with the app icon in the middle when needLogo) to a PNG under
     * the app's files and returns its path; "" when that fails.
     */
    public static String createQRImage(Context context, String content, boolean needLogo) {
        try {
            Map<EncodeHintType, Object> hints = new HashMap<EncodeHintType, Object>();
            hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
            // high correction, so the code still reads with the logo covering its middle
            hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
            hints.put(EncodeHintType.MARGIN, 1);
            BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, SIZE, SIZE, hints);
            int[] pixels = new int[SIZE * SIZE];
            for (int y = 0; y < SIZE; y++) {
                for (int x = 0; x < SIZE; x++) {
                    pixels[y * SIZE + x] = matrix.get(x, y) ? 0xff000000 : 0xffffffff;
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(SIZE, SIZE, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, SIZE, 0, 0, SIZE, SIZE);
            if (needLogo) {
                Drawable icon = context.getApplicationInfo().loadIcon(context.getPackageManager());
                int logo = SIZE / 5;
                icon.setBounds((SIZE - logo) / 2, (SIZE - logo) / 2, (SIZE + logo) / 2, (SIZE + logo) / 2);
                icon.draw(new Canvas(bitmap));
            }
            File dir = context.getExternalFilesDir("qrcode");
            if (dir == null) {
                dir = new File(context.getFilesDir(), "qrcode");
            }
            dir.mkdirs();
            File file = new File(dir, "qr_" + Integer.toHexString(content.hashCode()) + (needLogo ? "_logo" : "") + ".png");
            FileOutputStream out = new FileOutputStream(file);
            try {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            } finally {
                out.close();
            }
            return file.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
