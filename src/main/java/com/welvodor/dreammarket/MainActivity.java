/*
 * Hosts the game's player activity and gives the game script side three entry points: opening
 * WebViewActivity with two string extras, and replying with a channel id or a device id. Replies
 * go through UnityPlayer.UnitySendMessage to the object named SDKLinkUI, and the caller's message
 * argument names the method invoked there. getUUIDStr returns a value cached in a hidden file on
 * external storage if it can read one, and otherwise derives a UUID from telephony ids and the
 * Android ID and writes it to that file. onCreate stores the activity in mContext, which TakePhoto
 * needs.
 */
package com.welvodor.dreammarket;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.View;

import com.games.gp.sdks.SDKMainActivity;
import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.UUID;

public class MainActivity extends SDKMainActivity {
    /**
     * Null until onCreate runs, and the Intent built in TakePhoto needs a context, so TakePhoto
     * relies on onCreate having happened first.
     */
    Context mContext = null;

    public void TakePhoto(String obj, String type) {
        Intent intent = new Intent(mContext, WebViewActivity.class);
        intent.putExtra("obj", obj);
        intent.putExtra("type", type);
        startActivity(intent);
    }

    /**
     * Replies with the CHANNELID string from this package's manifest meta-data, or "0" when there
     * is no meta-data, no such key, a value not stored as a string, or the package lookup fails.
     */
    public void getChannelId(String message) {
        String channelID = "0";
        try {
            ApplicationInfo applicationInfo;
            PackageManager packageManager = getPackageManager();
            if (packageManager != null && (applicationInfo = packageManager
                    .getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA)) != null && applicationInfo.metaData != null) {
                channelID = applicationInfo.metaData.getString("CHANNELID", "0");
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        UnityPlayer.UnitySendMessage("SDKLinkUI", message, channelID);
    }

    public void getUUID(String message) {
        UnityPlayer.UnitySendMessage("SDKLinkUI", message, getUUIDStr());
    }

    public String getUUIDStr() {
        // Reuse the UUID cached on external storage if there is one
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            String filePath = Environment.getExternalStorageDirectory() + File.separator + ".lt_netgame_client_uuid";
            File configFile = new File(filePath);
            if (configFile.exists()) {
                try {
                    FileInputStream fin = new FileInputStream(configFile);
                    // available() on a file stream gives its remaining length, so the whole file
                    // is read in one call, and its text is returned without any check.
                    byte[] buffer = new byte[fin.available()];
                    fin.read(buffer);
                    fin.close();
                    return new String(buffer);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Reached when storage is unmounted, the file is absent or reading it failed; the result
        // depends only on the three ids, so the same device normally derives the same UUID again.
        TelephonyManager tm = (TelephonyManager) UnityPlayer.currentActivity.getSystemService(Context.TELEPHONY_SERVICE);
        String m_szImei;
        // A null id or any failure, such as a SecurityException without phone-state permission,
        // falls back to the literal "unknow", so both strings hashed below are non-null.
        try {
            m_szImei = tm.getDeviceId();
            if (m_szImei == null) {
                m_szImei = "unknow";
            }
        } catch (Exception e) {
            e.printStackTrace();
            m_szImei = "unknow";
        }
        String m_szSimSerial;
        try {
            m_szSimSerial = tm.getSimSerialNumber();
            if (m_szSimSerial == null) {
                m_szSimSerial = "unknow";
            }
        } catch (Exception e) {
            e.printStackTrace();
            m_szSimSerial = "unknow";
        }
        // The int hash is widened with sign extension, so a hash of -1 gives 0xFFFFFFFFFFFFFFFF as
        // the UUID's most significant bits.
        long androidIdHash = Settings.Secure.getString(UnityPlayer.currentActivity.getContentResolver(), Settings.Secure.ANDROID_ID).hashCode();
        // IMEI hash fills the high 32 bits and SIM hash the low 32. For example, hashes 0x1 and
        // 0x2 give 0x0000000100000002.
        long imeiBits = (long) m_szImei.hashCode() << 32;
        // The mask stops a negative SIM hash from sign-extending over the IMEI half: -1 unmasked
        // would set all 64 bits.
        long leastSigBits = (m_szSimSerial.hashCode() & 0xffffffffL) | imeiBits;
        UUID deviceUuid = new UUID(androidIdHash, leastSigBits);
        // The string form written here is what the read path above returns on later calls; a write
        // failure is only printed and the derived value is still returned.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            String filePath = Environment.getExternalStorageDirectory() + File.separator + ".lt_netgame_client_uuid";
            File configFile = new File(filePath);
            try {
                if (!configFile.exists()) {
                    configFile.createNewFile();
                }
                FileOutputStream fout = new FileOutputStream(configFile);
                fout.write(deviceUuid.toString().getBytes());
                fout.flush();
                fout.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return deviceUuid.toString();
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        // Sticky immersive mode hides the status and navigation bars, and a swipe shows them only
        // briefly.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_IMMERSIVE
                | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
    }
}
