package com.tapjoy;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.util.Hashtable;

/**
 * Stand-in for the Tapjoy ad SDK (not served here): it shows no ads. It connects when given a key, and its
 * placements have content once connected. It logs what it is told under the tag {@value #TAG}.
 */
public final class Tapjoy {
    static final String TAG = "Tapjoy";
    private static boolean connected;

    /**
     * Succeeds at once for any non-empty key, unlike Tapjoy, which checks it with its servers and
     * calls back later.
     */
    public static boolean connect(Context context, String key, Hashtable<String, ?> flags, TJConnectListener listener) {
        connected = !TextUtils.isEmpty(key);
        if (connected) {
            listener.onConnectSuccess();
        } else {
            listener.onConnectFailure();
        }
        return connected;
    }

    public static boolean isConnected() {
        return connected;
    }

    public static TJPlacement getPlacement(String name, TJPlacementListener listener) {
        return new TJPlacement(name, listener);
    }

    /**
     * Always succeeds here, unlike Tapjoy.
     */
    public static void setUserID(String userId, TJSetUserIDListener listener) {
        Log.i(TAG, "setUserID " + userId);
        listener.onSetUserIDSuccess();
    }

    public static void onActivityStart(Activity activity) {
        Log.i(TAG, "onActivityStart " + activity.getLocalClassName());
    }

    public static void onActivityStop(Activity activity) {
        Log.i(TAG, "onActivityStop " + activity.getLocalClassName());
    }
}
