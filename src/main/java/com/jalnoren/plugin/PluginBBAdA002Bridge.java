/*
 * Adds and removes ads through the BBAdA002 plugin, found in the registry by its full class name
 * at every call and invoked by method name through reflection. Nothing happens when the plugin is
 * absent, and any failure is printed to standard error instead of being thrown.
 */
package com.jalnoren.plugin;

import com.jalnoren.lifecycle.ActivityLifecycleHandler;
import com.jalnoren.manager.PluginRegistry;
import com.jalnoren.util.ReflectUtils;

/**
 * 功能：插件pluginBBAdA002的桥接
 */

public class PluginBBAdA002Bridge extends PluginBridge {

    public static void removeAd7() {
        try{
            ActivityLifecycleHandler adView = PluginRegistry.getInstance().plugins.get("com.jalnoren.plugin.bbada002.PluginBBAdA002");
            if (adView != null) {
                try {
                    ReflectUtils.invokeMethodWithArgs(adView, "removeAd", new Object[]{});
                } catch (Exception e) {
                    e.printStackTrace();
                    System.err.println("[PluginBBAdA002]removeAd() fail!");
                }
            }
        }catch (Exception e){
            // Runs only for failures in the lookup itself, because the inner catch handles the
            // reflective call.
            System.err.println("[Third Login] instance class fail!");
            e.printStackTrace();
        }
    }

    public static void addAd7(int type) {
        try{
            ActivityLifecycleHandler adView = PluginRegistry.getInstance().plugins.get("com.jalnoren.plugin.bbada002.PluginBBAdA002");
            if (adView != null) {
                try {
                    // The type is boxed to Integer and given to addAd as is. The bridge checks no
                    // range.
                    ReflectUtils.invokeMethodWithArgs(adView, "addAd", new Object[]{type});
                } catch (Exception e) {
                    e.printStackTrace();
                    System.err.println("[PluginBBAdA002]addAd() fail!");
                }
            }
        }catch (Exception e){
            System.err.println("[Third Login] instance class fail!");
            e.printStackTrace();
        }
    }

}
