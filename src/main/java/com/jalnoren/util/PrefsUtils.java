/*
 * Reads and writes typed values in one private SharedPreferences file named by prefsName, which is
 * looked up again on every call, so changing prefsName redirects later reads and writes.
 */
package com.jalnoren.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.jalnoren.app.App;

public class PrefsUtils {
    public static String prefsName = "Cocos2dxPrefsFile";

    private static SharedPreferences getPrefs() {
        return App.getInstance().getSharedPreferences(prefsName, Context.MODE_PRIVATE);
    }

    public static void removePref(String key) {
        // Each write opens its own editor and commits synchronously, so the value is on disk when
        // the method returns and separate puts are separate disk writes.
        getPrefs().edit().remove(key).commit();
    }

    public static void putIntPref(String key, int value) {
        getPrefs().edit().putInt(key, value).commit();
    }

    public static void putLongPref(String key, long value) {
        getPrefs().edit().putLong(key, value).commit();
    }

    public static void putStringPref(String key, String value) {
        getPrefs().edit().putString(key, value).commit();
    }

    public static boolean getBooleanPref(String key, boolean defaultValue) {
        // Getters return defaultValue for missing keys and throw ClassCastException when the key
        // holds another type.
        return getPrefs().getBoolean(key, defaultValue);
    }

    public static int getIntPref(String key, int defaultValue) {
        return getPrefs().getInt(key, defaultValue);
    }

    public static long getLongPref(String key, long defaultValue) {
        return getPrefs().getLong(key, defaultValue);
    }

    public static String getStringPref(String key, String defaultValue) {
        return getPrefs().getString(key, defaultValue);
    }

}
