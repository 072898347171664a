/*
 * Receives each call the page makes through the JavaScript bridge. The payload is parsed as JSON,
 * and the callback id and params object are read from it. The action string picks the job on
 * MainActivity or an ads helper. Pay, sendEvent and setUserId hand the response callback on and
 * return, so those callees must answer. Every other action is answered here with a status built by
 * HttpHelper.buildStatus.
 */
package com.github.cm.app.core;

import android.util.Log;

import com.github.cm.app.MainActivity;
import com.github.cm.app.StringCipher;
import com.github.cm.app.ads.AdManager;
import com.github.cm.app.ads.EventTracker;
import com.github.cm.app.ads.TapjoyConnector;
import com.github.cm.app.network.HttpHelper;

import org.json.JSONException;
import org.json.JSONObject;

import util.json.JsonUtils;
import wendu.webviewjavascriptbridge.WVJBWebView;

/**
 * 网页调用 App 的入口：按 action 分发
 */
public class JsBridgeHandler implements WVJBWebView.WVJBHandler {
    private static final String TAG = StringCipher.decrypt("");
    public static final String ACTION_KEY = "action";
    public static final String COUNT_KEY = "count";
    public static final String ACTION_PAY = "pay";
    public static final String ACTION_SHOW_AD_PANEL = "showAdPanel";
    public static final String ACTION_HIDE_AD_PANEL = "hideAdPanel";
    public static final String ACTION_REFRESH_AD_PANEL = "refreshAdPanel";
    public static final String ACTION_SHOW_NOTICE = "showNoticeDialog";
    public static final String ACTION_VIDEO_AVAILABLE = "isVideoAvailable";
    public static final String ACTION_FYBER_READY = "isFyberReady";
    public static final String ACTION_SEND_EVENT = "sendEvent";
    public static final String ACTION_SET_USER_ID = "setUserId";

    private final MainActivity activity;

    public JsBridgeHandler(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handler(Object data, WVJBWebView.WVJBResponseCallback responseCallback) {
        JSONObject json;
        try {
            // String.valueOf means a null payload becomes the text "null", which fails to parse.
            json = new JSONObject(String.valueOf(data));
        } catch (JSONException e) {
            Log.e(TAG, StringCipher.decrypt("") + data);
            // The callback id cannot be read from bad JSON, so the false status carries an empty
            // id.
            responseCallback.onResult(HttpHelper.buildStatus(false, "").toString());
            return;
        }
        String callbackId = JsonUtils.getString(json, StringCipher.decrypt(""));
        // This is null when the key is missing, and JsonUtils.getString(null, ...) then gives "",
        // so a pay call without params passes "" on.
        JSONObject params = JsonUtils.getJsonObject(json, StringCipher.decrypt(""));
        AdManager adManager = activity.getAdManager();
        boolean ok = true;
        // A missing action reads as "" through optString and lands in default, giving status
        // false.
        switch (JsonUtils.getString(json, ACTION_KEY)) {
            case ACTION_PAY:
                activity.handleBridgeCall(JsonUtils.getString(params, StringCipher.decrypt("")), callbackId,
                        responseCallback);
                return;
            case ACTION_SEND_EVENT:
                EventTracker.sendEvent(json, responseCallback);
                return;
            case ACTION_SET_USER_ID:
                TapjoyConnector.setUserId(json, responseCallback);
                return;
            // The three ad panel actions run showVideo, showInterstitial and showFyberOffer
            // respectively, and each is answered true whatever the ad does.
            case ACTION_SHOW_AD_PANEL:
                activity.showVideo();
                break;
            case ACTION_HIDE_AD_PANEL:
                activity.showInterstitial();
                break;
            case ACTION_REFRESH_AD_PANEL:
                activity.showFyberOffer();
                break;
            case ACTION_SHOW_NOTICE:
                activity.showNoticeDialog();
                break;
            case ACTION_VIDEO_AVAILABLE:
                // The ad manager stays null until MainActivity has made it, so these checks answer
                // false before then.
                ok = adManager != null && adManager.isVideoAvailable();
                break;
            case ACTION_FYBER_READY:
                ok = adManager != null && adManager.isFyberReady();
                break;
            default:
                ok = false;
        }
        responseCallback.onResult(HttpHelper.buildStatus(ok, callbackId).toString());
    }

    /** 把购买数量应答给网页：有回调用回调，否则发给网页 */
    public void sendCountResponse(int count, String callbackId, WVJBWebView.WVJBResponseCallback responseCallback) {
        // Status is true only for a positive count: count 0 gives {"status":false, "count":0}.
        JSONObject status = HttpHelper.buildStatus(count > 0, callbackId);
        try {
            status.put(COUNT_KEY, count);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Without a page callback, as after an in-app purchase, the result goes to the page's
        // handler through sendToWeb.
        if (responseCallback != null) {
            responseCallback.onResult(status.toString());
        } else {
            activity.sendToWeb(status, null);
        }
    }
}
