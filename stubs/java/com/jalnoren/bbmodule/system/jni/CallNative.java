package com.jalnoren.bbmodule.system.jni;

/**
 * Stand-in for the native engine bridge (JNI into the engine, not rebuilt): prints what the
 * native side would receive.
 */
public class CallNative {

    public static void postNotification(String information) {
        System.out.println("[native] " + information);
    }

    public static void postNotificationWithKeyAndValue(String information, String value, String key) {
        System.out.println("[native] " + information + " " + value + " " + key);
    }
}
