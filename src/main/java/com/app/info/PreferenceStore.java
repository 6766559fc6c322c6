/*
 * Each call opens the named file in private mode. Getters return defValue when the key is absent.
 * Setters write with apply(), which returns at once and saves to disk asynchronously, while a read
 * right after still sees the new value in memory.
 */
package com.app.info;

import android.content.Context;

/**
 * Reads and writes one value in a named SharedPreferences file.
 */
final class PreferenceStore {

    static String get(Context context, String file, String key, String defValue) {
        return context.getSharedPreferences(file, Context.MODE_PRIVATE).getString(key, defValue);
    }

    static void putString(Context context, String file, String key, String value) {
        context.getSharedPreferences(file, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    static long getLong(Context context, String file, String key, long defValue) {
        return context.getSharedPreferences(file, Context.MODE_PRIVATE).getLong(key, defValue);
    }

    static void putLong(Context context, String file, String key, long value) {
        context.getSharedPreferences(file, Context.MODE_PRIVATE).edit().putLong(key, value).apply();
    }
}
