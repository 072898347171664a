package com.fyber.utils;

/** Stand-in for the Fyber SDK's logging switch (see {@link com.fyber.a_2}): the stand-in logs nothing. */
public final class a_2 {
    public static void a(boolean enabled) {
    }
}
