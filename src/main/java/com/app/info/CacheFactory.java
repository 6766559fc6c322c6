/*
 * A single-constant enum whose create wraps a capacity in a new Cache.
 */
package com.app.info;

enum CacheFactory {
    INSTANCE;

    Cache create(int capacity) {
        return new Cache(capacity);
    }
}
