/*
 * Sends the same remove and add ad commands as the other ad bridges, but to the plugin registered
 * as PluginBaiduAppx. The plugin is fetched by class name each time, and all failures end in a
 * printed message.
 */
package com.jalnoren.plugin;

import com.jalnoren.lifecycle.ActivityLifecycleHandler;
import com.jalnoren.manager.PluginRegistry;
import com.jalnoren.util.ReflectUtils;

public class BaiduAppxBridge extends PluginBridge {
    public static void removeAd10() {
        try {
            ActivityLifecycleHandler plugin = PluginRegistry.getInstance().plugins.get("com.jalnoren.plugin.baiduappx.PluginBaiduAppx");
            if (plugin != null) {
                try {
                    ReflectUtils.invokeMethodWithArgs(plugin, "removeAd", new Object[0]);
                } catch (Exception e) {
                    e.printStackTrace();
                    System.err.println("[PluginBaiduAppx]removeAd() fail!");
                }
            }
        } catch (Exception e) {
            // Only a throwing registry lookup lands here; a missing plugin leaves the method
            // silently.
            System.err.println("[Third Login] instance class fail!");
            e.printStackTrace();
        }
    }

    public static void addAd10(int adtype) {
        try {
            ActivityLifecycleHandler plugin = PluginRegistry.getInstance().plugins.get("com.jalnoren.plugin.baiduappx.PluginBaiduAppx");
            if (plugin != null) {
                try {
                    // adtype travels boxed in a one-element array, and its meaning is left to the
                    // plugin.
                    ReflectUtils.invokeMethodWithArgs(plugin, "addAd", new Object[]{adtype});
                } catch (Exception e) {
                    e.printStackTrace();
                    System.err.println("[PluginBaiduAppx]addAd() fail!");
                }
            }
        } catch (Exception e) {
            System.err.println("[Third Login] instance class fail!");
            e.printStackTrace();
        }
    }
}
