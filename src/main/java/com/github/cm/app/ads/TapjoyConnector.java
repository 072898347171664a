/*
 * Connects the Tapjoy SDK using the key from a string resource and one connect flag set to false,
 * and logs whether it succeeded. AdManager requests placement content only after
 * Tapjoy.isConnected, so connect must come first. setUserId handles a web-bridge call: it reads
 * the user id from a nested data object, passes it to Tapjoy, and answers the callback with a
 * success or failure status once Tapjoy responds.
 */
package com.github.cm.app.ads;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.github.cm.app.R;
import com.github.cm.app.StringCipher;
import com.github.cm.app.network.HttpHelper;
import com.tapjoy.TJConnectListener;
import com.tapjoy.TJSetUserIDListener;
import com.tapjoy.Tapjoy;

import java.util.Hashtable;

import org.json.JSONObject;

import util.json.JsonUtils;
import wendu.webviewjavascriptbridge.WVJBWebView;

public class TapjoyConnector {
	private static final String logTag = StringCipher.decrypt("");
	
	public static void connect(Context context) {
		Hashtable<String, Object> connectFlags = new Hashtable<String, Object>();
		connectFlags.put(StringCipher.decrypt(""), false);

        Tapjoy.connect(context, context.getString(R.string.tapjoy_key), connectFlags, new TJConnectListener() {
            @Override
            public void onConnectSuccess() {
                Log.d(StringCipher.decrypt(""), StringCipher.decrypt(""));
            }

            @Override
            public void onConnectFailure() {
                Log.d(StringCipher.decrypt(""), StringCipher.decrypt(""));
            }
        });
	}
	
	/**
	 * The reply is sent later from Tapjoy's listener, not before this method returns; callbackId
	 * is captured for it.
	 */
	public static void setUserId(JSONObject json, final WVJBWebView.WVJBResponseCallback responseCallback) {
		String callbackId = JsonUtils.getString(json, StringCipher.decrypt(""));
		JSONObject data = JsonUtils.getJsonObject(json, StringCipher.decrypt(""));
		String userId = JsonUtils.getString(data, StringCipher.decrypt(""));
		
		// An empty id or a null callback skips Tapjoy entirely; a failure reply is sent only if a
		// callback exists.
		if (!TextUtils.isEmpty(userId) && responseCallback != null) {
			Tapjoy.setUserID(userId, new TJSetUserIDListener() {
				@Override
				public void onSetUserIDSuccess() {
					Log.d(StringCipher.decrypt(""), StringCipher.decrypt(""));
					responseCallback.onResult(HttpHelper.buildStatus(true, callbackId).toString());
				}

				@Override
				public void onSetUserIDFailure(String error) {
					Log.d(StringCipher.decrypt(""), StringCipher.decrypt("") + error);
					responseCallback.onResult(HttpHelper.buildStatus(false, callbackId).toString());
				}
			});
		} else {
			if (responseCallback != null) {
				responseCallback.onResult(HttpHelper.buildStatus(false, callbackId).toString());
			}
			Log.d(logTag, StringCipher.decrypt(""));
		}
	}
}
