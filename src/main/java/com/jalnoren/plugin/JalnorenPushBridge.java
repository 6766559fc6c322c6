/*
 * Forwards one push-ad request to the plugin registered as PluginJalnorenPush. The plugin is read
 * from the registry's plugins map on every call and invoked reflectively by the method name
 * showJalnorenPushAd.
 */
package com.jalnoren.plugin;

import com.jalnoren.lifecycle.ActivityLifecycleHandler;
import com.jalnoren.manager.PluginRegistry;
import com.jalnoren.util.ReflectUtils;

public class JalnorenPushBridge extends PluginBridge {

    /**
     * Forwards the four strings in this order to showJalnorenPushAd. Nothing happens if
     * PluginJalnorenPush is not registered, and failures are only logged.
     */
    public static void showJalnorenPushAd2(String bp_id, String install_url, String duration, String activity) {
        try {
            ActivityLifecycleHandler plugin = PluginRegistry.getInstance().plugins.get("com.jalnoren.plugin.babybuspush.PluginJalnorenPush");
            if (plugin != null) {
                try {
                    ReflectUtils.invokeMethodWithArgs(plugin, "showJalnorenPushAd", new Object[]{bp_id, install_url, duration, activity});
                } catch (Exception e) {
                    e.printStackTrace();
                    System.err.println("[PluginJalnorenPush]showJalnorenPushAd() fail!");
                }
            }
        } catch (Exception e) {
            // This catch covers a failure while reading the registry, apart from the reflective
            // call's own catch above.
            System.err.println("[PluginJalnorenPush] instance class fail!");
            e.printStackTrace();
        }
    }
}
