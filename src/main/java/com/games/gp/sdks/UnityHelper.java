/*
 * Forwards a string message to a named Unity object's method and logs every call. The send is
 * skipped when the object or method name is empty, and any exception is printed instead of thrown.
 */
package com.games.gp.sdks;

import android.text.TextUtils;

import com.unity3d.player.UnityPlayer;

public class UnityHelper {
    public static void UnitySendMessage(String callObjectName,String methodName,String msg){
        try {
            Logger.i("UnitySendMessage["+callObjectName+", "+methodName+", "+msg+"]");
            if(!TextUtils.isEmpty(callObjectName) && !TextUtils.isEmpty(methodName)){
                // A null payload is sent as an empty string, so the Unity side always receives a
                // non-null value.
                UnityPlayer.UnitySendMessage(callObjectName,methodName,msg == null ? "" : msg );
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
