/*
 * Builds the status object the bridge returns to the page for every answer.
 */
package com.github.cm.app.network;

import com.github.cm.app.StringCipher;

import org.json.JSONException;
import org.json.JSONObject;

public final class HttpHelper {
    public static final String STATUS_KEY = "status";

    /** 应答网页的状态 */
    public static JSONObject buildStatus(boolean ok, String callbackId) {
        JSONObject status = new JSONObject();
        try {
            status.put(STATUS_KEY, ok);
            // With org.json, putting a null value removes the key, so a null callbackId leaves the
            // id out of the answer.
            status.put(StringCipher.decrypt(""), callbackId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return status;
    }
}
