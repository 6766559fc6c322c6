/*
 * Forwards ad add and remove commands by reflection to the plugin registered as PluginBaiduAd,
 * looking it up on every call. A missing plugin means the call is skipped, and any failure is
 * printed rather than thrown, so callers cannot tell whether the ad changed.
 */
package com.jalnoren.plugin;

import com.jalnoren.lifecycle.ActivityLifecycleHandler;
import com.jalnoren.manager.PluginRegistry;
import com.jalnoren.util.ReflectUtils;

public class BaiduAdBridge extends PluginBridge{

    public static void removeAd9() {
        try {
            ActivityLifecycleHandler plugin = PluginRegistry.getInstance().plugins.get("com.jalnoren.plugin.baiduad.PluginBaiduAd");
            if (plugin != null) {
                try {
                    ReflectUtils.invokeMethodWithArgs(plugin, "removeAd", new Object[0]);
                } catch (Exception e) {
                    e.printStackTrace();
                    System.err.println("[PluginBaiduAd]removeAd() fail!");
                }
            }
        } catch (Exception e) {
            // Reached only when the lookup itself throws, not when the plugin is simply absent.
            System.err.println("[Third Login] instance class fail!");
            e.printStackTrace();
        }
    }

    public static void addAd9(int adtype) {
        try {
            ActivityLifecycleHandler plugin = PluginRegistry.getInstance().plugins.get("com.jalnoren.plugin.baiduad.PluginBaiduAd");
            if (plugin != null) {
                try {
                    // adtype is boxed to an Integer and passed to addAd without any check.
                    ReflectUtils.invokeMethodWithArgs(plugin, "addAd", new Object[]{adtype});
                } catch (Exception e) {
                    e.printStackTrace();
                    System.err.println("[PluginBaiduAd]addAd() fail!");
                }
            }
        } catch (Exception e) {
            System.err.println("[Third Login] instance class fail!");
            e.printStackTrace();
        }
    }
}
