package com.fyber;

import android.app.Activity;

/**
 * Stand-in for the Fyber SDK's start (not served here): {@code with(appId, activity).withSecurityToken(token).start()}
 * starts it. The stand-in shows no offers.
 */
public final class Fyber {
    private static boolean started;
    private final String appId;
    private String token;

    private Fyber(String appId) {
        this.appId = appId;
    }

    public static Fyber with(String appId, Activity activity) {
        return new Fyber(appId);
    }

    public Fyber withSecurityToken(String token) {
        this.token = token;
        return this;
    }

    public void start() {
        started = !appId.isEmpty() && token != null && !token.isEmpty();
    }

    public static boolean isStarted() {
        return started;
    }
}
