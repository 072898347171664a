/*
 * Sends analytics events to the Kochava tracker; configure must run before any send so the tracker
 * has its app GUID. sendEvent answers a web-bridge call: it reads a callback id and a nested data
 * object, builds a named event with optional fields, sends it and reports success. sendPurchase
 * and sendReward get a price from the tail of an item id and send it with the id as the event
 * name.
 */
package com.github.cm.app.ads;

import android.content.Context;
import android.text.TextUtils;

import com.github.cm.app.R;
import com.github.cm.app.StringCipher;
import com.github.cm.app.network.HttpHelper;
import com.kochava.base.Tracker;

import org.json.JSONObject;

import util.json.JsonUtils;
import wendu.webviewjavascriptbridge.WVJBWebView;

public final class EventTracker {
    private static final String logTag = StringCipher.decrypt("");

    private static final String ITEM_KEY = StringCipher.decrypt("");
    private static final String contentTypeKey = StringCipher.decrypt("");
    private static final String descriptionKey = StringCipher.decrypt("");
    private static final String contentIdKey = StringCipher.decrypt("");
    private static final String eventNameKey = StringCipher.decrypt("");
    private static final String rewardEventType = StringCipher.decrypt("");

	public static void configure(Context context) {
        // Create a Kochava Tracker configuration.
        Tracker.Configuration configuration = new Tracker.Configuration(context)
                .setAppGuid(context.getString(R.string.kochava_key))
                .setLogLevel(Tracker.LOG_LEVEL_INFO);
        Tracker.configure(configuration);
	}
	
	public static void sendEvent(JSONObject json, final WVJBWebView.WVJBResponseCallback responseCallback) {
		Tracker.Event event;

		// The callback id is sent back in the reply so the page can match it to its request.
		String callbackId = JsonUtils.getString(json, StringCipher.decrypt(""));
		JSONObject data = JsonUtils.getJsonObject(json, StringCipher.decrypt(""));
		String eventName = JsonUtils.getString(data, eventNameKey);
		String contentType = JsonUtils.getString(data, contentTypeKey);
		String description = JsonUtils.getString(data, descriptionKey);
		String contentId = JsonUtils.getString(data, contentIdKey);

		// The name is used even when empty; the three optional fields are set only when non-empty.
		event = new Tracker.Event(eventName);
		if (!TextUtils.isEmpty(contentType)) {
			event.setContentType(contentType);
		}
		if (!TextUtils.isEmpty(description)) {
			event.setDescription(description);
		}
		if (!TextUtils.isEmpty(contentId)) {
			event.setContentId(contentId);
		}

		// Send the above event.
		Tracker.sendEvent(event);

		// Always reports success once the event is handed to the tracker; responseCallback must
		// not be null.
		responseCallback.onResult(HttpHelper.buildStatus(true, callbackId).toString());
	}

    /**
     * The price is the integer after the last separator, e.g. an id ending in separator + "99"
     * gives 99. Without a separator, lastIndexOf returns -1 and the whole id is parsed. A
     * non-numeric tail or a null id throws, and the price falls back to 0.
     */
    public static void sendPurchase(String id) {
        int price;
        try {
            int index = id.lastIndexOf(StringCipher.decrypt(""));
            price = Integer.valueOf(id.substring(index + 1, id.length()));
        } catch (Exception e) {
            e.printStackTrace();
            price = 0;
        }

        //  send purchase event
        Tracker.sendEvent(new Tracker.Event(Tracker.EVENT_TYPE_PURCHASE)
                .setName(id)
                .setPrice(price)
        );
    }

    /**
     * Same price parsing as sendPurchase, but the event type comes from rewardEventType.
     */
    public static void sendReward(String id) {
        int price;
        try {
            int index = id.lastIndexOf(StringCipher.decrypt(""));
            price = Integer.valueOf(id.substring(index + 1, id.length()));
        } catch (Exception e) {
            e.printStackTrace();
            price = 0;
        }

        Tracker.sendEvent(new Tracker.Event(rewardEventType)
                .setName(id)
                .setPrice(price)
        );
    }
}
