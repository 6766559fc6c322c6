/*
 * Asks the plugin registered under the PluginRest class name to run showRest through the inherited
 * callPlugin helper, logging any exception instead of throwing it.
 */
package com.jalnoren.plugin;

import com.jalnoren.lifecycle.ActivityLifecycleHandler;
import com.jalnoren.util.Logger;

/**
 * 描述：休息插件
 */
public class RestPluginBridge extends PluginBridge {

    public static void showRest() {
        try {
            callPlugin(getRestPlugin(), "showRest");
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    private static ActivityLifecycleHandler getRestPlugin() {
        return getPlugin("com.jalnoren.plugin.rest.PluginRest");
    }
}
