/*
 * Lets the host add or remove ads through the plugin registered in PluginRegistry as
 * "com.jalnoren.plugin.lenovoad.PluginLenovoAd". Each call looks the handler up, skips silently if
 * it is absent, and makes the call by reflection. Lookup and call failures both print to standard
 * error, so nothing is thrown.
 */
package com.jalnoren.plugin;

import com.jalnoren.lifecycle.ActivityLifecycleHandler;
import com.jalnoren.manager.PluginRegistry;
import com.jalnoren.util.ReflectUtils;

/**
 * 联想广告插件
 */
public class PluginLenovoAdBridge extends PluginBridge {

    /**
     * 删除广告
     */
    public static void removeAd11() {
        try {
            // A null lookup means the plugin is not registered, and the removal is skipped without
            // any log line.
            ActivityLifecycleHandler pluginActivityLifecycle = PluginRegistry.getInstance().plugins.get("com.jalnoren.plugin.lenovoad.PluginLenovoAd");
            if (pluginActivityLifecycle != null) {
                try {
                    ReflectUtils.invokeMethodWithArgs(pluginActivityLifecycle, "removeAd");
                } catch (Exception e) {
                    e.printStackTrace();
                    System.err.println("[PluginLenovoAd]removeAd() fail!");
                }
            }
        } catch (Exception e) {
            System.err.println("[Third Login] instance class fail!");
            e.printStackTrace();
        }
    }

    /**
     * 添加广告
     */
    public static void addAd11(int type) {
        try {
            ActivityLifecycleHandler pluginActivityLifecycle = PluginRegistry.getInstance().plugins.get("com.jalnoren.plugin.lenovoad.PluginLenovoAd");
            if (pluginActivityLifecycle != null) {
                try {
                    // type is forwarded unchecked; neither addAd11 nor removeAd11 keeps a record
                    // of which ad is showing, so repeated calls all reach the plugin.
                    ReflectUtils.invokeMethodWithArgs(pluginActivityLifecycle, "addAd", type);
                } catch (Exception e) {
                    e.printStackTrace();
                    System.err.println("[PluginLenovoAd]addAd() fail!");
                }
            }
        } catch (Exception e) {
            System.err.println("[Third Login] instance class fail!");
            e.printStackTrace();
        }
    }
}
