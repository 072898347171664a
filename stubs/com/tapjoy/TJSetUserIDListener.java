package com.tapjoy;

/** Stand-in (see {@link Tapjoy}). */
public interface TJSetUserIDListener {
    void onSetUserIDSuccess();

    void onSetUserIDFailure(String error);
}
