/*
 * Reads two ad control strings, a third-party one and an own one, from the adaptation plugin by
 * invoking its getters reflectively. This class fetches the plugin through the registry's
 * getPlugin method, not the plugins lookup. An absent plugin or any caught failure yields an empty
 * string.
 */
package com.jalnoren.plugin;

import com.jalnoren.lifecycle.ActivityLifecycleHandler;
import com.jalnoren.manager.PluginRegistry;
import com.jalnoren.util.ReflectUtils;

/**
 * 功能：广告适配桥接
 */

public class PluginAdaptationBridge extends PluginBridge {

    /**
     * 获取第三方广告控制
     */
    public static String getThirdAdControl2(){
        try{
            ActivityLifecycleHandler pAdaption = PluginRegistry.getInstance().getPlugin("com.jalnoren.plugin.adaptation.PluginAdaptation");
            if (pAdaption != null) {
                try {
                    // A non-String result throws ClassCastException, which is caught below, so the
                    // method falls through to the empty string. A null result is returned as null,
                    // not as an empty string.
                    return (String) ReflectUtils.invokeMethodWithArgs(pAdaption, "getThirdAdControl", new Object[]{});
                } catch (Exception e) {
                    e.printStackTrace();
                    System.err.println("[PluginAdaption]getThirdAdControl() fail!");
                }
            }
        }catch (Exception e){
            System.err.println("[Third Login] instance class fail!");
            e.printStackTrace();
        }
        // Reached when the plugin is absent or either catch ran, so callers get an empty string in
        // those cases.
        return "";
    }

    /**
     * 获取自有广告控制
     */
    public static String getJalnorenAdControl2() {
        try{
            ActivityLifecycleHandler pAdaption = PluginRegistry.getInstance().getPlugin("com.jalnoren.plugin.adaptation.PluginAdaptation");
            if (pAdaption != null) {
                try {
                    return (String) ReflectUtils.invokeMethodWithArgs(pAdaption, "getJalnorenAdControl", new Object[]{});
                } catch (Exception e) {
                    e.printStackTrace();
                    System.err.println("[PluginAdaption]getJalnorenAdControl() fail!");
                }
            }
        }catch (Exception e){
            System.err.println("[Third Login] instance class fail!");
            e.printStackTrace();
        }
        return "";
    }
}
