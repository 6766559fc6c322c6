package com.app.info;

import android.app.Activity;
import android.content.Context;

import java.util.Map;

/**
 * What Analytics calls; TrackerFactory makes the library's own, ReflectiveLoader may load a newer one.
 */
interface Tracker {
    void init(Context context, String id, String channel);

    void track(Context context, String event, String label, Map kv);

    void onResume(Activity activity);

    void onPause(Activity activity);
}
