package com.tapjoy;

import android.util.Log;

/** Stand-in for a Tapjoy placement (see {@link Tapjoy}): its content is ready once requested while connected. */
public class TJPlacement {
    private final String name;
    private final TJPlacementListener listener;
    private boolean contentReady;

    TJPlacement(String name, TJPlacementListener listener) {
        this.name = name;
        this.listener = listener;
    }

    /**
     * Answers at once and fetches nothing, unlike Tapjoy's network request.
     */
    public void requestContent() {
        if (!Tapjoy.isConnected()) {
            listener.onRequestFailure(this, new TJError("not connected"));
            return;
        }
        listener.onRequestSuccess(this);
        contentReady = true;
        listener.onContentReady(this);
    }

    public boolean isContentReady() {
        return contentReady;
    }

    public boolean isContentAvailable() {
        return contentReady;
    }

    /**
     * Displays nothing, unlike Tapjoy, and dismiss follows show at once.
     */
    public void showContent() {
        if (!contentReady) {
            return;
        }
        contentReady = false;
        Log.i(Tapjoy.TAG, "showContent " + name);
        listener.onContentShow(this);
        listener.onContentDismiss(this);
    }

    public String getName() {
        return name;
    }
}
