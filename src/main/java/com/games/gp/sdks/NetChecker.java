package com.games.gp.sdks;

import com.games.gp.sdks.analysis.FirebaseAnalystics;

/**
 * Reports whether the SDK's first server calls (register, login, ad config) got an answer while
 * the device was online, as analytics events of category "NetCheck".
 */
public class NetChecker {

    public static void SendRegResult(boolean success) {
        send("reg", success);
    }

    public static void SendLoginResult(boolean success) {
        send("login", success);
    }

    public static void SendAdConfigResult(boolean success) {
        send("adconfig", success);
    }

    private static void send(String what, boolean success) {
        Logger.i("NetCheck " + what + " " + success);
        try {
            // The value is what plus _1 or _0, e.g. "login_0" for a failed login.
            FirebaseAnalystics.Send("NetCheck", what + "_" + (success ? 1 : 0));
        } catch (Exception e) {
            // Analytics errors are logged and swallowed, so a report never breaks the caller.
            Logger.printStackTrace(e);
        }
    }
}
