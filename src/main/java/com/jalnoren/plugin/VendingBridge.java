/*
 * Sends purchase requests to a plugin found by class-name key in PluginRegistry, invoking its
 * methods by name. A single try per method wraps both the lookup and the call, so any failure
 * yields one error line plus the exception via Logger.logException.
 */
package com.jalnoren.plugin;

import com.jalnoren.lifecycle.ActivityLifecycleHandler;
import com.jalnoren.manager.PluginRegistry;
import com.jalnoren.util.Logger;
import com.jalnoren.util.ReflectUtils;

/**
 * @desc google vending接口
 */
public class VendingBridge extends PluginBridge {
    public static void checkPurchase() {
        try {
            ActivityLifecycleHandler plugin = PluginRegistry.getInstance().plugins.get("com.jalnoren.plugin.testGoogleVending.PluginTestVending");
            if (plugin != null) {
                // Runs only when the plugin is registered; otherwise the method returns quietly.
                ReflectUtils.invokeMethodWithArgs(plugin, "checkPurchase");
            }
        } catch (Exception e) {
            Logger.logError("[PluginGoogleVending] checkPurchase fail!");
            Logger.logException(e);
        }
    }

    public static void usePurchase() {
        try {
            ActivityLifecycleHandler plugin = PluginRegistry.getInstance().plugins.get("com.jalnoren.plugin.testGoogleVending.PluginTestVending");
            if (plugin != null) {
                // Invokes the plugin method by the exact name string given here, so the plugin
                // must define a method with that spelling.
                ReflectUtils.invokeMethodWithArgs(plugin, "usePurcharse");
            }
        } catch (Exception e) {
            Logger.logError("[PluginGoogleVending] purchase fail!");
            Logger.logException(e);
        }
    }

}
