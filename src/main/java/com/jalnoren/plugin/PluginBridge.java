/*
 * Base class whose static helpers let the bridges fetch a plugin by class name and call one of its
 * methods reflectively. The reply is returned typed as whatever the caller assigns it to.
 */
package com.jalnoren.plugin;

import com.jalnoren.lifecycle.ActivityLifecycleHandler;
import com.jalnoren.manager.PluginRegistry;
import com.jalnoren.util.Logger;
import com.jalnoren.util.ReflectUtils;

import java.util.HashMap;
import java.util.Map;

public abstract class PluginBridge {

    protected static <T> T callPlugin(ActivityLifecycleHandler plugin, String methodName) {
        return callPluginArgs(plugin, methodName, new Object[0]);
    }

    /**
     * A null plugin is logged and gives null, and an invocation exception is printed and also
     * gives null. The (T) cast is unchecked under erasure, so a wrong reply type throws
     * ClassCastException at the caller's assignment, not here.
     */
    protected static <T> T callPluginArgs(ActivityLifecycleHandler plugin, String methodName, Object... args) {
        Object result = null;
        if (plugin == null) {
            Logger.logError("plugin isn't init");
        } else {
            try {
                result = ReflectUtils.invokeMethodWithArgs(plugin, methodName, args);
            } catch (Exception e) {
                e.printStackTrace();
                System.err.println("[PluginInMobi]" + methodName + "() fail!");
            }
        }
        return (T) result;
    }


    protected static ActivityLifecycleHandler getPlugin(String plugin) {
        return PluginRegistry.getInstance().plugins.get(plugin);
    }
    /**
     * Both maps are public, static and shared by all bridges. HashMap is not synchronized, so
     * concurrent writes need outside locking.
     */
    public static Map<String, String> pluginClasses = new HashMap<String, String>();
    public static Map<String, String> pluginCache = new HashMap<String, String>();
}
