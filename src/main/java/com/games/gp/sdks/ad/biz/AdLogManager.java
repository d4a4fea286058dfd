/*
 * Reports ad lifecycle events: init start and result, display counts, play results and errors.
 * Server reports go through ADNet, each on a new background thread. Display requests and play
 * outcomes also go to Firebase analytics on the caller's thread. getTypeName turns a push type
 * into the analytics event prefix.
 */
package com.games.gp.sdks.ad.biz;

import com.games.gp.sdks.ad.channel.ChannelType;
import com.games.gp.sdks.ad.models.PushType;
import com.games.gp.sdks.ad.net.ADNet;
import com.games.gp.sdks.analysis.FirebaseAnalystics;

public class AdLogManager {
    public static void sendStartADInitLog(ChannelType channel, PushType type) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Init events pass -1 where display and play events pass a success count.
                ADNet.getInstance().SendAdResult(channel.getName(), type, -1, "init");
            }
        }).start();
    }

    public static void sendADInitResultLog(ChannelType channel, PushType type, boolean result) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                ADNet.getInstance().SendAdResult(channel.getName(), type, -1, "init_" + (result ? "success" : "fail"));
            }
        }).start();
    }

    public static void sendRequestAdDisplayLog(PushType type, String extra) {
        FirebaseAnalystics.Send(getTypeName(type) + "Request", extra);
    }

    public static void sendADDisplayLog(ChannelType channel, PushType type, int successNum) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                ADNet.getInstance().SendAdResult(channel.getName(), type, successNum, getTypeName(type));
            }
        }).start();
    }

    public static void sendADPlayResultLog(ChannelType channel, PushType type, int successNum, String result) {
        // Only "1", after trimming, counts as success, so " 1 " succeeds. Null, empty or any other
        // string, including the error codes from sendADErrorLog, logs PlayFail.
        if (result != null && "1".equals(result.trim())) {
            FirebaseAnalystics.Send(getTypeName(type) + "PlaySuccess", channel.getName());
        } else {
            FirebaseAnalystics.Send(getTypeName(type) + "PlayFail", channel.getName());
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                // A null result reaches the server as the text "null".
                ADNet.getInstance().SendAdResult(channel.getName(), type, successNum, null == result ? "null" : result);
            }
        }).start();
    }

    public static void sendADErrorLog(ChannelType channel, PushType type, String errorCode) {
        // Errors are reported as play results with count 0 and the error code as the result, so a
        // code of "1" would log PlaySuccess.
        sendADPlayResultLog(channel, type, 0, errorCode);
    }

    public static void sendNotAdLog(final String _channelType, final int unitId, final String result) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The raw channel name goes as is, with PushType.Null, and the unit id goes in the
                // slot other calls use for the success count.
                ADNet.getInstance().SendAdResult(_channelType, PushType.Null, unitId, result);
            }
        }).start();
    }

    private static String getTypeName(PushType type) {
        // AD becomes "ScreenAd". A type with no case keeps its enum name, so PushType.Null gives
        // "Null".
        String name = type.name();
        switch (type) {
            case AD:
                name = "ScreenAd";
                break;
            case Banner:
                name = "Banner";
                break;
            case Video:
                name = "Video";
                break;
            case Native:
                name = "Native";
                break;
        }
        return name;
    }
}
