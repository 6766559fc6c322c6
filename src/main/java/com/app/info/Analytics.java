/*
 * Static facade that creates a tracker lazily on first use and forwards init, event and lifecycle
 * calls to it. Every public entry except getDeviceId first calls ensureInitialized. That method
 * stores the application context in AnalyticsConfig and, while impl is null, builds a tracker from
 * TrackerFactory, then tries to replace it with one from ReflectiveLoader. Each forwarding call
 * catches any Throwable and only prints its stack trace, so callers never see a failure.
 */
package com.app.info;

import android.app.Activity;
import android.content.Context;

import java.util.Map;

public final class Analytics {

    public static String getDeviceId(Context context) {
        return AnalyticsConfig.getAppId(context);
    }

    @Deprecated
    public static void onPause(Activity activity) {
        try {
            ensureInitialized(activity);
            impl.onPause(activity);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static boolean enabled = true;

    public static synchronized void init(Context context, String id, String channel) {
        try {

            PushManager.version="app";
            // The enabled flag is passed on only here, so changing it after init does not reach
            // PushManager through this class.
            PushManager.setPushEnabled(enabled);

            ensureInitialized(context);
            impl.init(context, id, channel);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static void trackEvent(Context context, String event, String label,
                                  Map kv) {
        try {
            ensureInitialized(context);
            impl.track(context, event, label, kv);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static boolean debugMode = false;

    private static Tracker impl;

    @Deprecated
    public static void onResume(Activity activity) {
        try {
            ensureInitialized(activity);
            impl.onResume(activity);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private static synchronized void ensureInitialized(Context context) {
        // The context is refreshed on every call, not just the first, and an application context
        // is kept rather than the caller's activity.
        AnalyticsConfig.appContext = context.getApplicationContext();
        if (impl == null) {
            // The factory tracker is assigned before the reflective load, so if that load throws,
            // this tracker stays in impl.
            impl = TrackerFactory.create();
            ReflectiveLoader loader = new ReflectiveLoader();
            try {
                impl = (Tracker) loader.load(context, "analytics", "TD", Tracker.class,
                        TrackerFactory.class, "com.tendcloud.tenddata.zz");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
