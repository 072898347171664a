package com.fyber.requesters;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.fyber.Fyber;

/**
 * Stand-in for the Fyber offer-wall request (see {@link Fyber}): {@code create(callback).addParameter(key, value)
 * .request(activity)} answers the callback with the offer wall's intent once the SDK is started, else with an error.
 */
public final class OfferWallRequester {
    public static final String ACTION_OFFER_WALL = "com.fyber.OFFER_WALL";
    private final RequestCallback callback;
    private final Bundle params = new Bundle();

    private OfferWallRequester(RequestCallback callback) {
        this.callback = callback;
    }

    public static OfferWallRequester create(RequestCallback callback) {
        return new OfferWallRequester(callback);
    }

    public OfferWallRequester addParameter(String key, String value) {
        params.putString(key, value);
        return this;
    }

    public void request(Activity activity) {
        if (Fyber.isStarted()) {
            callback.onAdAvailable(new Intent(ACTION_OFFER_WALL).putExtras(params));
        } else {
            callback.onRequestError(new RequestError("Fyber is not started"));
        }
    }
}
