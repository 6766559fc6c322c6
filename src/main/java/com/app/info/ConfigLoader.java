package com.app.info;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the parts that register themselves when their class loads.
 */
final class ConfigLoader {
    private static final ConfigLoader instance = new ConfigLoader();
    private final List<Object> registered = new ArrayList<>();

    static ConfigLoader getInstance() {
        return instance;
    }

    synchronized void register(Object part) {
        registered.add(part);
    }
}
