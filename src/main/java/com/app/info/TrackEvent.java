package com.app.info;

import java.util.Map;

/**
 * One event or session step on its way to the TaskHandler; null params mean "drain pending".
 */
final class TrackEvent {
    final String category;
    final String name;
    final String label;
    final long timestamp = System.currentTimeMillis();
    final Map params;
    String extra;
    final int type;
    String session;

    TrackEvent(String category, String name, String label, Map params, int type) {
        this.category = category;
        this.name = name;
        this.label = label;
        this.params = params;
        this.type = type;
    }
}
