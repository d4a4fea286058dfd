/*
 * Base class for network helpers. It gives subclasses a fresh, empty parameter list to fill, and
 * it turns the status and msg fields of a JSON reply into a ProtocolHead.
 */
package com.games.gp.sdks.account;

import com.games.gp.sdks.Logger;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public abstract class BaseNet {
    private static final String PARAM_STATUS = "status";
    private static final String PARAM_MSG = "msg";

    protected ArrayList<BasicNameValuePair> getBasicParams() {
        ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        return params;
    }

    /**
     * Absent keys leave the ProtocolHead fields as constructed. A null obj, or a status that
     * cannot be read as an int, throws inside the try and yields null instead of a head.
     */
    protected ProtocolHead parseProtocolHead(JSONObject obj) {
        ProtocolHead head = null;
        try {
            head = new ProtocolHead();
            if (obj.has(PARAM_STATUS)) {
                head.status = obj.getInt(PARAM_STATUS);
            }
            if (obj.has(PARAM_MSG)) {
                head.msg = obj.getString(PARAM_MSG);
            }
        } catch (Exception e) {
            Logger.printStackTrace(e);
            head = null;
        }
        return head;
    }
}
