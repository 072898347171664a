package com.fyber.g;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.fyber.a_2;

/**
 * Stand-in for the Fyber offer-wall request (see {@link com.fyber.a_2}): {@code a(callback).a(key, value).a(activity)}
 * answers the callback with the offer wall's intent once the SDK is started, else with an error.
 */
public final class h {
    public static final String ACTION_OFFER_WALL = "com.fyber.OFFER_WALL";
    private final e callback;
    private final Bundle params = new Bundle();

    private h(e callback) {
        this.callback = callback;
    }

    public static h a(e callback) {
        return new h(callback);
    }

    public h a(String key, String value) {
        params.putString(key, value);
        return this;
    }

    public void a(Activity activity) {
        if (a_2.isStarted()) {
            callback.a(new Intent(ACTION_OFFER_WALL).putExtras(params));
        } else {
            callback.a(new f("Fyber is not started"));
        }
    }
}
