/*
 * saveLong writes one long into the app's private preferences file named after the package, and
 * apply() commits it asynchronously.
 */
package com.common.utils;

import android.content.Context;

public final class SharedPrefsUtils {
    public static void saveLong(Context context, String key, long value) {
        context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).edit().putLong(key, value).apply();
    }
}
