package com.app.info;

/**
 * Push settings kept in their own prefs file.
 */
final class PushConfig {
    static final String FILE = "mpush_config";

    static void putString(String key, String value) {
        PreferenceStore.putString(AnalyticsConfig.appContext, FILE, key, value);
    }
}
