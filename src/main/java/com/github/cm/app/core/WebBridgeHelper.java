/*
 * Pushes JSON events from the app to the page's bridge handler. sendDefaultPayload wraps an event
 * name as {"event": name}, so sendDefaultPayload(view, "x") sends {"event":"x"}. The no-argument
 * variant supplies its own event name.
 */
package com.github.cm.app.core;

import com.github.cm.app.StringCipher;

import org.json.JSONException;
import org.json.JSONObject;

import wendu.webviewjavascriptbridge.WVJBWebView;

/**
 * 向网页发送事件，与 MainActivity.sendToWeb 使用同一个 handler
 */
public final class WebBridgeHelper {
    public static final String EVENT_KEY = "event";

    public static void sendPayload(WVJBWebView webView, String payload) {
        if (webView != null) {
            // No response callback is passed, so the page's reply is dropped; a null view means
            // nothing is sent.
            webView.callHandler(StringCipher.decrypt(""), payload, null);
        }
    }

    public static void sendDefaultPayload(WVJBWebView webView) {
        sendDefaultPayload(webView, StringCipher.decrypt(""));
    }

    public static void sendDefaultPayload(WVJBWebView webView, String event) {
        JSONObject payload = new JSONObject();
        try {
            payload.put(EVENT_KEY, event);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendPayload(webView, payload.toString());
    }
}
