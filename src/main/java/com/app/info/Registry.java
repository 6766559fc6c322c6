/*
 * Lazily creates one Registry through double-checked locking on a volatile field, each holding a
 * cache built by CacheFactory.
 */
package com.app.info;

class Registry {
    private Registry() {
        this.cache = CacheFactory.INSTANCE.create(1);
    }

    static {
        // Registers the instance when the class loads; any Throwable is swallowed, so loading
        // never fails here.
        try {
            ConfigLoader.getInstance().register(getInstance());
        } catch (Throwable e) {
        }
    }

    public static Registry getInstance() {
        if (instance == null) {
            synchronized (Registry.class) {
                if (instance == null) {
                    instance = new Registry();
                }
            }
        }
        return instance;
    }

    private Cache cache = null;
    private static volatile Registry instance;
}
