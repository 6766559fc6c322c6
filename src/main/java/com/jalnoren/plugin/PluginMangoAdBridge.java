/*
 * Removes the ad shown by the plugin registered in PluginRegistry as
 * "com.jalnoren.plugin.mango.PluginMango" by calling its removeAd by reflection. If the plugin is
 * not registered nothing happens, and failures in the lookup or the call are printed to standard
 * error rather than thrown.
 */
package com.jalnoren.plugin;

import com.jalnoren.lifecycle.ActivityLifecycleHandler;
import com.jalnoren.manager.PluginRegistry;
import com.jalnoren.util.ReflectUtils;

/**
 * 芒果广告插件
 */
public class PluginMangoAdBridge extends PluginBridge{

    /**
     * 删除广告
     */
    public static void removeAd12() {
        try {
            ActivityLifecycleHandler pluginActivityLifecycle = PluginRegistry.getInstance().plugins.get("com.jalnoren.plugin.mango.PluginMango");
            if (pluginActivityLifecycle != null) {
                try {
                    ReflectUtils.invokeMethodWithArgs(pluginActivityLifecycle, "removeAd");
                } catch (Exception e) {
                    e.printStackTrace();
                    System.err.println("[PluginAdview]removeAd() fail!");
                }
            }
        } catch (Exception e) {
            System.err.println("[Third Login] instance class fail!");
            e.printStackTrace();
        }
    }
}
