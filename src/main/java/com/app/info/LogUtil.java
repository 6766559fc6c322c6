/*
 * Thin wrappers over android.util.Log at the debug, info, warn and error levels. All of them are
 * gated by one static switch and skip any message that StringUtil reports as empty.
 */
package com.app.info;

class LogUtil {

    /**
     * Starts on, and all levels share it, so one setEnabled call turns every kind of output on or
     * off at once.
     */
    private static boolean enabled = true;

    static void debug(String tag, String msg) {
        if (enabled && !StringUtil.isEmpty(msg)) {
            android.util.Log.d(tag, msg);
        }
    }

    static void errorWithThrowable(String tag, String msg, Throwable tr) {
        if (enabled && !StringUtil.isEmpty(msg)) {
            android.util.Log.e(tag, msg, tr);
        }
    }

    static void setEnabled(boolean enabled) {
        LogUtil.enabled = enabled;
    }

    static void info(String tag, String msg) {
        if (enabled && !StringUtil.isEmpty(msg)) {
            android.util.Log.i(tag, msg);
        }
    }

    static void error(String tag, String msg) {
        if (enabled && !StringUtil.isEmpty(msg)) {
            android.util.Log.e(tag, msg);
        }
    }

    static void warn(String tag, String msg) {
        if (enabled && !StringUtil.isEmpty(msg)) {
            android.util.Log.w(tag, msg);
        }
    }
}
