/*
 * Exposes three keychain operations on the plugin registered as PluginBox, each returning a
 * boolean that falls back to false. The plugin is fetched by class name on every call. A missing
 * plugin, a null reply, a reply of another type and any exception all give false, so false cannot
 * tell "no" apart from "failed".
 */
package com.jalnoren.plugin;

import com.jalnoren.lifecycle.ActivityLifecycleHandler;
import com.jalnoren.manager.PluginRegistry;
import com.jalnoren.util.ReflectUtils;

/**
 * 宝盒相关
 */
public class BoxBridge extends PluginBridge {
    public static boolean containsKeyChain2(String key) {
        // result starts false and is only ever set to a non-null value, so unboxing it on return
        // cannot throw.
        Boolean result = false;
        try {
            ActivityLifecycleHandler plugin = PluginRegistry.getInstance().plugins.get("com.jalnoren.plugin.box.PluginBox");
            if (plugin != null) {
                try {
                    Object o = ReflectUtils.invokeMethodWithArgs(plugin, "containsKeyChain", new Object[]{key});
                    // Casting the Object to boolean unboxes it through Boolean. A non-Boolean
                    // reply throws ClassCastException, which the inner catch takes, and result
                    // stays false.
                    result = (o != null) ? ((boolean) o) : false;
                } catch (Exception e) {
                    e.printStackTrace();
                    System.err.println("[PluginBox]containsKeyChain(key) reflect fail!");
                }
            }
        } catch (Exception e) {
            System.err.println("[PluginBox] instance class fail!");
            e.printStackTrace();
        }

        return result;
    }

    public static boolean loadKeychainStream2(String key, String path) {
        Boolean result = false;
        try {
            ActivityLifecycleHandler plugin = PluginRegistry.getInstance().plugins.get("com.jalnoren.plugin.box.PluginBox");
            if (plugin != null) {
                try {
                    // key and path are passed in that order and unchecked; nulls reach the plugin
                    // as given.
                    Object o = ReflectUtils.invokeMethodWithArgs(plugin, "loadKeychainStream", new Object[]{key, path});
                    result = (o != null) ? ((boolean) o) : false;
                } catch (Exception e) {
                    e.printStackTrace();
                    System.err.println("[PluginBox]loadKeychainStream(key) reflect fail!");
                }
            }
        } catch (Exception e) {
            System.err.println("[PluginBox] instance class fail!");
            e.printStackTrace();
        }

        return result;
    }

    public static boolean saveKeychainStream2(String key, String content) {
        Boolean result = false;
        try {
            ActivityLifecycleHandler plugin = PluginRegistry.getInstance().plugins.get("com.jalnoren.plugin.box.PluginBox");
            if (plugin != null) {
                try {
                    Object o = ReflectUtils.invokeMethodWithArgs(plugin, "saveKeychainStream", new Object[]{key, content});
                    // A missing plugin returns false, exactly as if the plugin had reported false
                    // for the save.
                    result = (o != null) ? ((boolean) o) : false;
                } catch (Exception e) {
                    e.printStackTrace();
                    System.err.println("[PluginBox]saveKeychainStream(key) reflect fail!");
                }
            }
        } catch (Exception e) {
            System.err.println("[PluginBox] instance class fail!");
            e.printStackTrace();
        }

        return result;
    }
}
