/*
 * Forwards ad removal and ad adding calls to the ad view plugin, if one is registered, by calling
 * its methods reflectively by name. Each method looks the plugin up again on every call. It does
 * nothing when the plugin is absent, and it logs failures instead of throwing them.
 */
package com.jalnoren.plugin;

import com.jalnoren.lifecycle.ActivityLifecycleHandler;
import com.jalnoren.manager.PluginRegistry;
import com.jalnoren.util.ReflectUtils;

/**
 * 功能：插件pluginADView的桥接
 */

public class PluginAdViewBridge extends PluginBridge {

    public static void removeAd3() {
        try{
            // The key is the plugin's full class name. A missing entry yields null, which makes
            // the whole call a silent no-op.
            ActivityLifecycleHandler adView = PluginRegistry.getInstance().plugins.get("com.jalnoren.plugin.adview.PluginADView");
            if (adView != null) {
                try {
                    ReflectUtils.invokeMethodWithArgs(adView, "removeAd", new Object[]{});
                } catch (Exception e) {
                    e.printStackTrace();
                    System.err.println("[PluginAdview]removeAd() fail!");
                }
            }
        }catch (Exception e){
            System.err.println("[Third Login] instance class fail!");
            e.printStackTrace();
        }
    }

    public static void addAd3(int type) {
        try{
            ActivityLifecycleHandler adView = PluginRegistry.getInstance().plugins.get("com.jalnoren.plugin.adview.PluginADView");
            if (adView != null) {
                try {
                    // The int is boxed to an Integer inside the argument array before the
                    // reflective call.
                    ReflectUtils.invokeMethodWithArgs(adView, "addAd", new Object[]{type});
                } catch (Exception e) {
                    e.printStackTrace();
                    System.err.println("[PluginAdview]addAd() fail!");
                }
            }
        }catch (Exception e){
            System.err.println("[Third Login] instance class fail!");
            e.printStackTrace();
        }
    }

}
