/*
 * Collects device facts for the SDK: screen metrics, network state, storage paths and the Android
 * id. The window and connectivity services are fetched through the Activity returned by
 * AdSDKApi.GetContext, so these lookups depend on that context having been set first. When a
 * lookup fails, the helpers print the error and return a default instead of throwing: empty
 * metrics, -1, false or null. getPath builds on getSDCardPathOnly and falls back to the app's
 * internal data directory when external storage is not mounted.
 */
package com.games.gp.sdks;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.games.gp.sdks.ad.AdSDKApi;

public class Sysgetter {

    /**
     * Every service and path lookup below goes through this context. If it is null, callers
     * wrapped in try/catch turn the resulting exception into their default return value.
     */
    private static Activity getAct() {
        return AdSDKApi.GetContext();
    }

    /**
     * Returns null on any failure, so every caller must null-check before use.
     */
    private static WindowManager getWindowMgr() {
        WindowManager wm = null;
        try {
            wm = (WindowManager) getAct().getSystemService(
                    Activity.WINDOW_SERVICE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return wm;
    }

    /**
     * Returns null on failure, which getNetType and isNetWorking treat the same as having no
     * network.
     */
    private static ConnectivityManager getConnectivityMgr() {
        ConnectivityManager cm = null;
        try {
            cm = (ConnectivityManager) getAct().getSystemService(
                    Activity.CONNECTIVITY_SERVICE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cm;
    }

    /**
     * If the window manager is unavailable, the returned DisplayMetrics keeps its zeroed fields.
     * Layout code that divides or scales by width or height must tolerate 0.
     */
    public static DisplayMetrics getDisplayMetrics() {
        DisplayMetrics dm = new DisplayMetrics();
        try {
            WindowManager wm = getWindowMgr();
            if (wm != null) {
                wm.getDefaultDisplay().getMetrics(dm);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dm;
    }

    /**
     * 获取网络类型
     *
     * @return -1:无网络 1:wifi 2:移动网络
     */
    public static int getNetType() {
        int type = -1;
        try {
            ConnectivityManager cm = getConnectivityMgr();
            if (cm != null) {
                NetworkInfo ni = cm.getActiveNetworkInfo();
                if (ni != null && ni.isAvailable()) {
                    // Any available network that is not Wi-Fi is reported as 2, whether it is
                    // mobile or some other transport.
                    type = ni.getType() == ConnectivityManager.TYPE_WIFI ? 1 : 2;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return type;
    }

    /**
     * 是否在联网ing
     *
     * @return true在联网 false没有在联网
     */
    public static boolean isNetWorking() {
        boolean connected = false;
        try {
            ConnectivityManager cm = getConnectivityMgr();
            if (cm != null) {
                NetworkInfo info = cm.getActiveNetworkInfo();
                // Uses the same test as getNetType, but only reports whether an active, available
                // network exists.
                if (info != null && info.isAvailable()) {
                    connected = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return connected;
    }

    public static final boolean hasSdCard(Context context) {
        String status = Environment.getExternalStorageState();
        // Only the MEDIA_MOUNTED state counts. Read-only or absent media return false.
        if (status.equals(Environment.MEDIA_MOUNTED)) {
            return true;
        } else {
            return false;
        }
    }

    public static String getSDCardPathOnly(String fileName) {
        String sdPath = "";
        if (hasSdCard(getAct())) {
            // With storage permission the file is placed under the root of shared external
            // storage. Without it, the file goes in the app-specific external directory, which
            // needs no permission.
            if (PermissionUtils.hasStoragePermission(getAct())) {
                sdPath = Environment.getExternalStorageDirectory().getPath();
            } else {
                sdPath = getAct().getExternalFilesDir("").getPath();
            }
            // For example, fileName "a.txt" under root "/storage/emulated/0" gives
            // "/storage/emulated/0/a.txt". When nothing is mounted, the result stays "".
            sdPath = sdPath + "/" + fileName;
        }
        return sdPath;
    }

    public static String getPath(String fileName) {
        String path = getSDCardPathOnly(fileName);
        // An empty string is the signal from getSDCardPathOnly that external storage was not
        // mounted.
        if ("".equals(path)) {
            path = "/data/data/" + getAct().getPackageName() + "/" + fileName;
        }
        return path;
    }

    /** The device's Android id ("" when there is none). */
    public static String getAndroidId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // A null id is mapped to "" so callers can concatenate or compare without a null check.
        return id == null ? "" : id;
    }

}
