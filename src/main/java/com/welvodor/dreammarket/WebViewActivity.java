package com.welvodor.dreammarket;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;

import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Opened by MainActivity.TakePhoto. "type" chooses where the photo comes from: "camera" takes a
 * new one (saved as a PNG file in the app's cache), anything else picks one from the gallery. The
 * photo's file path or uri, or "" when the player cancels, goes back to the Unity object named by
 * "obj" through its OnTakePhoto method.
 */
public class WebViewActivity extends Activity {
    private static final int REQUEST_PHOTO = 1;
    private String obj;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        obj = getIntent().getStringExtra("obj");
        Intent intent;
        if ("camera".equals(getIntent().getStringExtra("type"))) {
            intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        } else {
            intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        }
        try {
            startActivityForResult(intent, REQUEST_PHOTO);
        } catch (Exception e) {
            e.printStackTrace();
            onActivityResult(REQUEST_PHOTO, RESULT_CANCELED, null);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        String uri = "";
        if (resultCode == RESULT_OK && data != null && data.getData() != null) {
            uri = data.getData().toString();
        } else if (resultCode == RESULT_OK && data != null && data.getExtras() != null
                && data.getExtras().get("data") instanceof Bitmap) {
            File file = new File(getCacheDir(), "photo_" + System.currentTimeMillis() + ".png");
            try {
                FileOutputStream out = new FileOutputStream(file);
                ((Bitmap) data.getExtras().get("data")).compress(Bitmap.CompressFormat.PNG, 100, out);
                out.close();
                uri = file.getAbsolutePath();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        UnityPlayer.UnitySendMessage(obj, "OnTakePhoto", uri);
        finish();
    }
}
