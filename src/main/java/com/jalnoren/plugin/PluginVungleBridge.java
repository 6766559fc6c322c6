/*
 * Shows a Vungle ad and checks whether one is ready, both through the registered Vungle plugin,
 * which is found by class name and called reflectively. The show call does nothing when the plugin
 * is missing. The readiness check returns false in that case, and also when the call or the result
 * cast fails, so callers can treat false as not ready.
 */
package com.jalnoren.plugin;

import com.jalnoren.lifecycle.ActivityLifecycleHandler;
import com.jalnoren.manager.PluginRegistry;
import com.jalnoren.util.Logger;
import com.jalnoren.util.ReflectUtils;

/**
 * 功能：插件VungleBridge
 */

public class PluginVungleBridge extends PluginBridge {

    public static void showVungle2() {
        try{
            ActivityLifecycleHandler plugin = PluginRegistry.getInstance().plugins.get("com.jalnoren.plugin.vungle.PluginVungle");
            if (plugin != null) {
                try {
                    // Any exception from the reflective call is logged and swallowed, so the
                    // caller gets no signal that showing failed.
                    ReflectUtils.invokeMethodWithArgs(plugin, "showVungle", new Object[]{});
                } catch (Exception e) {
                    e.printStackTrace();
                    Logger.logError("[Plugin Vungle]showVungle() reflect fail!");
                }
            }
        }catch (Exception e){
            Logger.logError("[Plugin Vungle] instance class fail!");
            e.printStackTrace();
        }
    }

    public static boolean isVunglePrepare(){
        try{
            ActivityLifecycleHandler plugin = PluginRegistry.getInstance().plugins.get("com.jalnoren.plugin.vungle.PluginVungle");
            if (plugin != null) {
                try {
                    // Returning a primitive unboxes the result. A null result throws
                    // NullPointerException and a non-Boolean throws ClassCastException. Both are
                    // caught below and end in false.
                    return (Boolean) ReflectUtils.invokeMethodWithArgs(plugin, "isVunglePrepare", new Object[]{});
                } catch (Exception e) {
                    e.printStackTrace();
                    Logger.logError("[Plugin Vungle showVungle reflect fail!");
                }
            }
        }catch (Exception e){
            Logger.logError("[Plugin Vungle] instance class fail!");
            e.printStackTrace();
        }
        // Reached when the plugin is absent or after either catch.
        return false;
    }


}
