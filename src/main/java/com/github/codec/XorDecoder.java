/*
 * decode returns its text unchanged and ignores the key.
 */
package com.github.codec;

/**
 * The hidden strings stay hidden: no working decoder is written, each text is returned as given.
 */
public final class XorDecoder {
    public static String decode(String text, String key) {
        return text;
    }
}
