package com.app.info;

/**
 * A cache of a given capacity, as CacheFactory makes it.
 */
final class Cache {
    final int capacity;

    Cache(int capacity) {
        this.capacity = capacity;
    }
}
