/*
 * Connects the host to the vending plugin "com.jalnoren.plugin.googleVending.PluginVending" and
 * reads a stored purchase flag. Unlike the other bridges, it uses one try block, so lookup and
 * reflection failures are logged the same way.
 */
package com.jalnoren.plugin;

import com.jalnoren.util.Logger;
import com.jalnoren.util.PrefsUtils;
import com.jalnoren.util.ReflectUtils;
import com.jalnoren.lifecycle.ActivityLifecycleHandler;
import com.jalnoren.manager.PluginRegistry;

/**
 * 插件GoogleVending_googlePlay接口
 */

public class PluginVendingBridge extends PluginBridge{

    /**
     * 显示Dialog弹窗
     */
    public static void showVendingView() {
        try {
            ActivityLifecycleHandler pluginActivityLifecycle = PluginRegistry.getInstance().plugins.get("com.jalnoren.plugin.googleVending.PluginVending");
            if (pluginActivityLifecycle != null) {
                ReflectUtils.invokeMethodWithArgs(pluginActivityLifecycle, "showVendingView");
            }
        } catch (Exception e) {
            Logger.logTest("[PluginGoogleVending] showVendingView fail!");
            Logger.logException(e);
        }
    }

    /**
     * 是否购买过
     */
    public static boolean hasAlreadyPurchased() {
        // Reads only local preferences and defaults to false when the key is absent; it never asks
        // the plugin.
        return PrefsUtils.getBooleanPref("ALREADY_PURCHASE", false);
    }
}
