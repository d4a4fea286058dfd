package com.games.gp.sdks;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

/**
 * Runtime permission checks, which apply from Android 6 (API 23).
 */
public class PermissionUtils {

    /**
     * Whether the app may write to shared external storage. Before Android 6 the manifest grant is
     * enough.
     */
    public static boolean hasStoragePermission(Activity activity) {
        if (activity == null) {
            return false;
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        return activity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    /** Asks the player for one permission (e.g. "android.permission.CAMERA") unless it is granted. */
    public static void requestPermissions(Activity activity, String permission) {
        // Below Android 6 permissions are granted at install, so nothing is asked.
        if (activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
            // The request code comes back to the activity's onRequestPermissionsResult.
            activity.requestPermissions(new String[] { permission }, 0x7e1);
        }
    }
}
