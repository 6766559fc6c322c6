/*
 * Sends analytics events through the plugin registered as PluginJalnorenData, fetched with
 * PluginRegistry.getPlugin on every call. Both methods are fire-and-forget: they return nothing,
 * skip the call when the plugin is absent, and only print failures to System.err.
 */
package com.jalnoren.plugin;

import com.jalnoren.lifecycle.ActivityLifecycleHandler;
import com.jalnoren.manager.PluginRegistry;
import com.jalnoren.util.ReflectUtils;

/**
 * 宝宝巴士数据 bridge
 */
public class JalnorenDataBridge extends PluginBridge {

    /*-----------------------------PluginJalnorenData相关-----------------------------*/
    public static void sendEvent4Level2(int count) {
        // Forwards count to sendEvent4Level. The call is skipped silently when PluginJalnorenData
        // is not registered.
        try {
            ActivityLifecycleHandler plugin = PluginRegistry.getInstance().getPlugin("com.jalnoren.plugin.babybusdata.PluginJalnorenData");
            if (plugin != null) {
                try {
                    // count is boxed to an Integer for the reflective argument array.
                    ReflectUtils.invokeMethodWithArgs(plugin, "sendEvent4Level", new Object[]{count});
                } catch (Exception e) {
                    e.printStackTrace();
                    System.err.println("[PluginJalnorenData]sendEvent4Level() fail!");
                }
            }
        } catch (Exception e) {
            // Reached only when fetching the plugin throws, not when it is absent.
            System.err.println("[PluginJalnorenData] instance class fail!");
            e.printStackTrace();
        }
    }

    public static void sendEvent4Time2(String eventId, String key, String value) {
        try {
            ActivityLifecycleHandler plugin = PluginRegistry.getInstance().getPlugin("com.jalnoren.plugin.babybusdata.PluginJalnorenData");
            if (plugin != null) {
                try {
                    // eventId, key and value are forwarded in that order and unchecked, so null or
                    // empty strings reach the plugin as given.
                    ReflectUtils.invokeMethodWithArgs(plugin, "sendEvent4Time", new Object[]{eventId, key, value});
                } catch (Exception e) {
                    e.printStackTrace();
                    System.err.println("[PluginJalnorenData]sendEvent4Time() fail!");
                }
            }
        } catch (Exception e) {
            System.err.println("[Third Login] instance class fail!");
            e.printStackTrace();
        }
    }
}
