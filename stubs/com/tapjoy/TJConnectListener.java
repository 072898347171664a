package com.tapjoy;

/** Stand-in (see {@link Tapjoy}). */
public interface TJConnectListener {
    void onConnectSuccess();

    void onConnectFailure();
}
