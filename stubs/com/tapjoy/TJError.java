package com.tapjoy;

/** Stand-in (see {@link Tapjoy}). */
public class TJError {
    public final String message;

    public TJError(String message) {
        this.message = message;
    }
}
