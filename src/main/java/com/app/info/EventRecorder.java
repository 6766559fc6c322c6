package com.app.info;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Keeps the recorded events until AnalyticsSubmitter sends them.
 */
final class EventRecorder {
    static TrackEvent currentEvent;
    private static final EventRecorder instance = new EventRecorder();
    private final List<TrackEvent> pending = new ArrayList<>();

    static EventRecorder getInstance() {
        return instance;
    }

    void record(String category, String name, String label, long timestamp, Map params, String extra,
                int type, String session) {
        if (!AnalyticsConfig.trackingEnabled) {
            return;
        }
        synchronized (pending) {
            pending.add(currentEvent);
        }
        processPending();
    }

    /** Asks the flush handler to submit what is pending. */
    void processPending() {
        Holders.flushHandler().sendEmptyMessage(0);
    }

    List<TrackEvent> takePending() {
        synchronized (pending) {
            List<TrackEvent> taken = new ArrayList<>(pending);
            pending.clear();
            return taken;
        }
    }

    /** Puts back events whose submit failed, ahead of newer ones. */
    void restore(List<TrackEvent> events) {
        synchronized (pending) {
            pending.addAll(0, events);
        }
    }

    boolean hasPending() {
        synchronized (pending) {
            return !pending.isEmpty();
        }
    }
}
