/*
 * Records whether the current FCM token has reached the server and uploads it once a user is
 * logged in. sendRegistrationToServer marks the token as not uploaded in the app's
 * SharedPreferences and, when a context and a uid are available, hands off to doUploadToken. That
 * method fills in a missing token from FirebaseInstanceId and skips the upload if the stored flag
 * says it is done or FCM is disabled. Otherwise it uploads on a new thread and stores the server's
 * result as the flag. The static isUploading flag is shared across callers and threads so that
 * only one upload runs at a time.
 */
package com.games.gp.sdks.fcm;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.games.gp.sdks.Logger;
import com.games.gp.sdks.account.RALVATIX;
import com.games.gp.sdks.account.UserBiz;
import com.games.gp.sdks.ad.AdSDKApi;
import com.games.gp.sdks.ad.util.DataCenter;
import com.google.firebase.iid.FirebaseInstanceId;

/**
 * 描述:FCM Token管理工具类
 */
public class FCMTokenManager {

    /**
     * Set while an upload is being prepared or running. It is cleared on every early return and in
     * the worker thread's finally block, because the method returns before the thread finishes.
     */
    private static volatile boolean isUploading  = false;

    /**
     * 保存token，并进行token上传
     */
    public static void sendRegistrationToServer(Context context,String token) {

        Logger.e("sendRegistrationToServer token = " + token);
        // Clearing the flag first makes the later check in doUploadToken treat this token as not
        // yet uploaded, even when there is no uid yet and the upload waits for a later call.
        setTokenHasUploaded(context != null ? context : AdSDKApi.GetContext(),false);

        //如果没有context，从AdSDKApi获得
        if (context == null) {
            if (AdSDKApi.GetContext() == null) return;
            context = AdSDKApi.GetContext();
        }

        //没有登陆的时候，直接不上传
        if(context == null || "".equals(RALVATIX.getUid())) return;
        doUploadToken(context, token);
    }

    /**
     * 上传token，只能在登陆后调用。否则uid为空
     */
    public static synchronized void doUploadToken(Context context,String token) {

        if(isUploading){//正在上传，拦截连续调用。
            return;
        }

        isUploading = true;

        boolean isEmpty;
        try {
            // An empty or null argument falls back to the token Firebase currently holds, which
            // may itself be null.
            if (token == null || "".equals(token)) {
                token = FirebaseInstanceId.getInstance().getToken();
            }

            if (token == null) {
                isUploading = false;
                return;
            }

            isEmpty = "".equals(token);
        } catch (Exception | Error e) {
            isUploading = false;
            return;
        }

        if (isEmpty) {
            isUploading = false;
            return;
        }

        // 判断本地是否已上传过token，如果已上传，不需要再上传
        if (getIsTokenHasUploaded(context)) {
            isUploading = false;
            return;
        }

        // 只有启用FCM时才上传
        if (DataCenter.isFcm(context)) {
            final Context finalContext = context;
            final String uploadToken = token;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {

                        boolean ret = UserBiz.getInstance(finalContext).onFCMTokenRefresh(uploadToken);
                        Log.e("Unity", "FCM Token uplaod :" + ret);

                        //以返回值是成功的状态为准。
                        setTokenHasUploaded(finalContext, ret);
                    } catch (Exception e) {
                        Log.e("Unity", "Uplaod FCM Token Exception:" + e.getMessage());
                    } finally {
                        isUploading = false;
                    }
                }
            }).start();
        } else {
            isUploading = false;
        }
    }

    private static void setTokenHasUploaded(Context context,boolean result){
        if(context != null){
            SharedPreferences sp = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
            sp.edit().putInt("FCM_TOKEN_UPDATED__", result ? 1 : 0).commit();
        }
    }

    private static boolean getIsTokenHasUploaded(Context context){

        if(context != null){
            SharedPreferences sp = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
            // A missing key reads as 1. Until sendRegistrationToServer has stored 0, doUploadToken
            // therefore treats the token as already uploaded and sends nothing.
            int r = sp.getInt("FCM_TOKEN_UPDATED__", 1);
            return r == 1;
        }
        return false;

    }

}
