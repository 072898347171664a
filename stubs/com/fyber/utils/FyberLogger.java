package com.fyber.utils;

/** Stand-in for the Fyber SDK's logging switch (see {@link com.fyber.Fyber}): the stand-in logs nothing. */
public final class FyberLogger {
    public static void enableLogging(boolean enabled) {
    }
}
