/*
 * Stand-in for the WeChat app on the device, behind the SDK's IWXAPI. It checks each request as
 * WeChat does (a registered app id; a message with a valid media object and a thumbnail within the
 * limit), keeps the ones it takes (shared: scene, title, description, url or picture), and answers
 * as WeChat does: it opens the app's <package>.wxapi.WXEntryActivity with the response, whose
 * handleIntent hands it to onResp. The player shares, unless a test or the start sets another
 * answer (setAnswer(BaseResp.ErrCode.ERR_USER_CANCEL): the player backs out).
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

import java.util.ArrayList;
import java.util.List;

public class WeChat {
    private static final String TAG = "MicroMsg.SDK";
    private static final String PACKAGE = "com.tencent.mm";
    private static final int COMMAND_SENDMESSAGE_TO_WX = 2;

    /** The shares WeChat took, in order. */
    public static final List<SendMessageToWX.Req> shared = new ArrayList<SendMessageToWX.Req>();
    private static int answer = BaseResp.ErrCode.ERR_OK;

    /** The player's answer to the next shares (ERR_OK: shares). */
    public static synchronized void setAnswer(int errCode) {
        answer = errCode;
    }

    public static synchronized void reset() {
        shared.clear();
        answer = BaseResp.ErrCode.ERR_OK;
    }

    static class Api implements IWXAPI {
        private final Context context;
        private final String appId;
        private boolean registered;

        Api(Context context, String appId) {
            this.context = context;
            this.appId = appId;
        }

        @Override
        public boolean registerApp(String id) {
            registered = id != null && id.length() > 0 && id.equals(appId);
            return registered;
        }

        @Override
        public boolean sendReq(BaseReq req) {
            // Only SendMessageToWX requests pass here; the SDK also sends other requests, such as
            // SendAuth login requests.
            if (!registered || !(req instanceof SendMessageToWX.Req) || !req.checkArgs()) {
                Log.e(TAG, "sendReq rejected: " + (registered ? "invalid request" : "app not registered"));
                return false;
            }
            final int errCode;
            synchronized (WeChat.class) {
                shared.add((SendMessageToWX.Req) req);
                errCode = answer;
            }
            final Intent intent = new Intent();
            intent.setClassName(context.getPackageName(), context.getPackageName() + ".wxapi.WXEntryActivity");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.putExtra("_mmessage_appPackage", PACKAGE);
            intent.putExtra("_wxapi_command_type", COMMAND_SENDMESSAGE_TO_WX);
            intent.putExtra("_wxapi_baseresp_errcode", errCode);
            intent.putExtra("_wxapi_baseresp_transaction", req.transaction);
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    context.startActivity(intent);
                }
            });
            return true;
        }

        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            if (intent == null || !PACKAGE.equals(intent.getStringExtra("_mmessage_appPackage"))
                    || intent.getIntExtra("_wxapi_command_type", 0) != COMMAND_SENDMESSAGE_TO_WX) {
                return false;
            }
            SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
            resp.errCode = intent.getIntExtra("_wxapi_baseresp_errcode", BaseResp.ErrCode.ERR_COMM);
            resp.transaction = intent.getStringExtra("_wxapi_baseresp_transaction");
            handler.onResp(resp);
            return true;
        }
    }
}
