package com.app.info;

/**
 * Push settings applied before the tracker starts.
 */
final class PushManager {
    static String version;
    static boolean pushEnabled = true;

    static void setPushEnabled(boolean enabled) {
        pushEnabled = enabled;
    }
}
