package com.app.info;

import android.content.Context;

/**
 * Loads a newer implementation of an interface by class name when the app holds one; otherwise
 * answers what the factory's create() makes.
 */
final class ReflectiveLoader {

    Object load(Context context, String module, String prefix, Class<?> type, Class<?> factory,
                String className) throws Exception {
        try {
            Class<?> found = Class.forName(className, true, context.getClassLoader());
            if (type.isAssignableFrom(found)) {
                return found.newInstance();
            }
        } catch (ClassNotFoundException e) {
            LogUtil.debug(prefix, module + ": no " + className + ", using the built-in one");
        }
        return factory.getDeclaredMethod("create").invoke(null);
    }
}
