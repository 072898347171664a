package com.fyber;

import android.app.Activity;

/**
 * Stand-in for the Fyber SDK's start (not served here), under the short name that the app calls:
 * {@code a(appId, activity).b(token).b()} starts it. The stand-in shows no offers.
 */
public final class a_2 {
    private static boolean started;
    private final String appId;
    private String token;

    private a_2(String appId) {
        this.appId = appId;
    }

    public static a_2 a(String appId, Activity activity) {
        return new a_2(appId);
    }

    public a_2 b(String token) {
        this.token = token;
        return this;
    }

    public void b() {
        started = !appId.isEmpty() && token != null && !token.isEmpty();
    }

    public static boolean isStarted() {
        return started;
    }
}
