/*
 * Forwards game analytics events to Firebase Analytics. Send and SendCampaignLog pack a Bundle
 * with a "category" entry and post it as MSG_SEND_LOG to the single Instance. OnHandlerMessage
 * passes that Bundle to DoSend, which uses the category as the event name and the remaining
 * entries as parameters. The purchase helpers instead parse JSON item data and call logEvent
 * directly, so they need Init to have set Analytics first.
 */
package com.games.gp.sdks.analysis;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;

import com.games.gp.sdks.HandlerAble;
import com.games.gp.sdks.Logger;
import com.games.gp.sdks.ad.AdSDKApi;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class FirebaseAnalystics extends HandlerAble {
    /**
     * The sole receiver of queued log messages; the private constructor keeps it the only one.
     */
    private static FirebaseAnalystics Instance = new FirebaseAnalystics();
    private static final int MSG_SEND_LOG       = 1;
    /**
     * Shared Firebase client, created by Init, or by DoSend when it is still null.
     */
    private static FirebaseAnalytics Analytics  = null;

    private FirebaseAnalystics() {}

    /**
     * Creates the client once from AdSDKApi's context; later calls leave it unchanged.
     */
    public static void Init(Activity context) {

        if(Analytics == null)
            Analytics = FirebaseAnalytics.getInstance(AdSDKApi.GetContext());
    }

    public static void StartActivity(Activity mActivity) {
    }
    public static void StopActivity(Activity mActivity) {
    }

    /**
     * For example, Send("Level", "Win") logs the event "Level" with parameter action="Win" once
     * the message is handled.
     */
    public static void Send(final String CategoryID, final String ActionID){
        Logger.d("FireabaseAnalys:"+CategoryID + " , " + ActionID);
        Bundle bundle = new Bundle();
        bundle.putString("category", CategoryID);
        bundle.putString("action", ActionID);
        Message msg = new Message();
        msg.what = MSG_SEND_LOG;
        msg.obj = bundle;
        Instance.SendMessage(msg);
    }

    /**
     * Removing "category" makes it the event name only, not also a parameter.
     */
    private void DoSend(Bundle map){
        if (Analytics == null)
            Init(AdSDKApi.GetContext());
        final String CategoryID= map.getString("category");
        map.remove("category");
        Analytics.logEvent(CategoryID, map);
    }

    /**
     * Each array element needs id, name, price and index. Price becomes a double, index becomes
     * the quantity, and currency is fixed to USD. For example,
     * [{"id":"g1","name":"Gems","price":"0.99","index":"3"}] yields one item with PRICE 0.99 and
     * QUANTITY 3. An empty array logs nothing, and a parse error drops the whole event.
     */
    public static void sendViewCharges(String list_name, String data) {
        try {
            Bundle item;
            ArrayList<Bundle> items =new ArrayList<Bundle>();
            JSONArray dataArray = new JSONArray(data);
            if (dataArray == null || dataArray.length() == 0) {
                return;
            }
            for (int i = 0; i < dataArray.length(); i++) {
                JSONObject itemObj = dataArray.getJSONObject(i);
                item = new Bundle();
                item.putString(FirebaseAnalytics.Param.ITEM_ID, itemObj.getString("id"));
                item.putString(FirebaseAnalytics.Param.ITEM_NAME, itemObj.getString("name"));
                item.putDouble(FirebaseAnalytics.Param.PRICE, Double.parseDouble(itemObj.getString("price")));
                item.putString(FirebaseAnalytics.Param.CURRENCY, "USD");
                item.putLong(FirebaseAnalytics.Param.QUANTITY, Long.parseLong(itemObj.getString("index")));
                items.add(item);
            }

            Bundle viewcharges = new Bundle();
            viewcharges.putParcelableArrayList(FirebaseAnalytics.Param.ITEMS, items);
            viewcharges.putString(FirebaseAnalytics.Param.ITEM_LIST, list_name);
            // The items are reported under the view-search-results event, with list_name as the
            // item list.
            Analytics.logEvent(FirebaseAnalytics.Event.VIEW_SEARCH_RESULTS, viewcharges);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Same item fields as sendViewCharges but for one JSON object; a failure drops the event and
     * prints its stack trace.
     */
    public static void sendCallCharge(String list_name, String data) {
        try {
            JSONObject itemObj = new JSONObject(data);
            Bundle item = new Bundle();
            item.putString(FirebaseAnalytics.Param.ITEM_ID, itemObj.getString("id"));
            item.putString(FirebaseAnalytics.Param.ITEM_NAME, itemObj.getString("name"));
            item.putDouble(FirebaseAnalytics.Param.PRICE, Double.parseDouble(itemObj.getString("price")));
            item.putString(FirebaseAnalytics.Param.CURRENCY, "USD");
            item.putLong(FirebaseAnalytics.Param.QUANTITY, Long.parseLong(itemObj.getString("index")));
            Bundle tagcart = new Bundle();
            // The single item is nested as one Bundle under ITEMS rather than as a list.
            tagcart.putBundle(FirebaseAnalytics.Param.ITEMS, item);

            Analytics.logEvent(FirebaseAnalytics.Event.ADD_TO_CART, tagcart);
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Wraps one item in a one-element list and logs it under the event name "ecommerce_purchase"
     * with affiliation "Game".
     */
    public static void sendChargeSuccess(String list_name, String data) {
        try {
            ArrayList<Bundle> items =new ArrayList<Bundle>();
            JSONObject itemObj = new JSONObject(data);
            Bundle item = new Bundle();
            item.putString(FirebaseAnalytics.Param.ITEM_ID, itemObj.getString("id"));
            item.putString(FirebaseAnalytics.Param.ITEM_NAME, itemObj.getString("name"));
            item.putDouble(FirebaseAnalytics.Param.PRICE, Double.parseDouble(itemObj.getString("price")));
            item.putString(FirebaseAnalytics.Param.CURRENCY, "USD");
            item.putLong(FirebaseAnalytics.Param.QUANTITY, Long.parseLong(itemObj.getString("index")));
            items.add(item);
            Bundle ecommerce = new Bundle();
            ecommerce.putParcelableArrayList(FirebaseAnalytics.Param.ITEMS, items);
            ecommerce.putString(FirebaseAnalytics.Param.AFFILIATION, "Game");
            // VALUE is the purchase's revenue, at event level.
            ecommerce.putDouble(FirebaseAnalytics.Param.VALUE, Double.parseDouble(itemObj.getString("price")));
            ecommerce.putString("currency", "USD");
            Analytics.logEvent("ecommerce_purchase", ecommerce);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
	
	/**
	 * Queues the event "Campaign" with the loader as ITEM_ID.
	 */
	public static void SendCampaignLog(String loader) {
        Bundle bundle = new Bundle();
        bundle.putString("category", "Campaign");
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, loader);
        Message msg = new Message();
        msg.what = MSG_SEND_LOG;
        msg.obj = bundle;
        Instance.SendMessage(msg);
    }


    @Override
    protected void OnHandlerMessage(Message msg) {
        // Only MSG_SEND_LOG is handled; other message codes are ignored.
        switch (msg.what){
            case MSG_SEND_LOG:{
                DoSend((Bundle) msg.obj);
                }
            break;
        }
    }
}
