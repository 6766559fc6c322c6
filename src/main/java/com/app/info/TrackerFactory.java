package com.app.info;

import android.app.Activity;
import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * Makes the library's own tracker: init stores the ids and starts InitTask; events and sessions
 * go as TrackEvents to the TaskHandler thread.
 */
final class TrackerFactory {

    static Tracker create() {
        return new Tracker() {
            @Override
            public void init(Context context, String id, String channel) {
                AnalyticsConfig.initialize(id, channel);
            }

            @Override
            public void track(Context context, String event, String label, Map kv) {
                post(new TrackEvent("event", event, label, kv == null ? new HashMap() : kv, 0));
            }

            @Override
            public void onResume(Activity activity) {
                AnalyticsConfig.sessionStart = System.currentTimeMillis();
                post(new TrackEvent("session", activity.getClass().getName(), "resume", new HashMap(), 1));
            }

            /** Pausing drains what is still pending (an event without params). */
            @Override
            public void onPause(Activity activity) {
                Map<String, Object> kv = new HashMap<>();
                kv.put("duration", System.currentTimeMillis() - AnalyticsConfig.sessionStart);
                post(new TrackEvent("session", activity.getClass().getName(), "pause", kv, 2));
                post(new TrackEvent("session", null, null, null, 2));
            }
        };
    }

    private static void post(TrackEvent event) {
        event.session = String.valueOf(AnalyticsConfig.sessionStart);
        Holders.taskHandler().obtainMessage(0, event).sendToTarget();
    }
}
