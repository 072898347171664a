/*
 * Decodes stored strings through XorDecoder, always with one fixed key.
 */
package com.github.cm.app;

import com.github.codec.XorDecoder;

/**
 * 敏感字符解密
 */
public final class StringCipher {
    public static String decrypt(String key) {
        return XorDecoder.decode(key, "AndroidHello123");
    }
}
