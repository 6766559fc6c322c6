/*
 * Adds and removes ads through the BBAdA001 plugin, which is looked up in the registry by its
 * class name on each call and invoked reflectively. A missing plugin makes either call a no-op,
 * and failures are printed to standard error instead of being thrown.
 */
package com.jalnoren.plugin;

import com.jalnoren.lifecycle.ActivityLifecycleHandler;
import com.jalnoren.manager.PluginRegistry;
import com.jalnoren.util.ReflectUtils;

/**
 * 功能：插件pluginBBAdA001的桥接
 */

public class PluginBBAdA001Bridge extends PluginBridge {

    public static void removeAd6() {
        try{
            ActivityLifecycleHandler adView = PluginRegistry.getInstance().plugins.get("com.jalnoren.plugin.bbada001.PluginBBAdA001");
            if (adView != null) {
                try {
                    ReflectUtils.invokeMethodWithArgs(adView, "removeAd", new Object[]{});
                } catch (Exception e) {
                    e.printStackTrace();
                    System.err.println("[PluginBBAdA001]removeAd() fail!");
                }
            }
        }catch (Exception e){
            // Reached when the registry lookup throws, since the inner catch covers the reflective
            // call.
            System.err.println("[Third Login] instance class fail!");
            e.printStackTrace();
        }
    }

    public static void addAd6(int type) {
        try{
            ActivityLifecycleHandler adView = PluginRegistry.getInstance().plugins.get("com.jalnoren.plugin.bbada001.PluginBBAdA001");
            if (adView != null) {
                try {
                    // The int type is boxed into the argument array and passed to the plugin's
                    // addAd unchanged.
                    ReflectUtils.invokeMethodWithArgs(adView, "addAd", new Object[]{type});
                } catch (Exception e) {
                    e.printStackTrace();
                    System.err.println("[PluginBBAdA001]addAd() fail!");
                }
            }
        }catch (Exception e){
            System.err.println("[Third Login] instance class fail!");
            e.printStackTrace();
        }
    }

}
