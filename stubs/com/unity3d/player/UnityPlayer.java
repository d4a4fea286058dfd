/*
 * Stand-in for the Unity engine's UnityPlayer (the host engine is not rebuilt here).
 * It keeps the Activity that hosts the game and records every message the Java side sends to a
 * Unity object, printing each one, so a run shows what the game would receive.
 */
package com.unity3d.player;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class UnityPlayer {
    public static Activity currentActivity;

    /** Every message sent so far, as {object, method, message}. */
    public static final List<String[]> messages = new ArrayList<String[]>();

    /**
     * Nothing reaches the engine, which would call the method on that object.
     */
    public static void UnitySendMessage(String object, String method, String message) {
        synchronized (messages) {
            messages.add(new String[]{object, method, message});
        }
        System.out.println("UnitySendMessage(" + object + ", " + method + ", " + message + ")");
    }
}
