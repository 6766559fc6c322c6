/*
 * Shows and removes a web view by reflectively calling the WXBusiness plugin, which is obtained
 * through the registry's getPlugin method. Both calls are skipped when the plugin is absent, and
 * failures are printed instead of thrown.
 */
package com.jalnoren.plugin;

import com.jalnoren.lifecycle.ActivityLifecycleHandler;
import com.jalnoren.manager.PluginRegistry;
import com.jalnoren.util.ReflectUtils;

/**
 * 功能：插件微信业务桥接
 */

public class PluginWXBusinessBridge extends PluginBridge {
    
    
    public static void removeWebViewFromGame2(){
        try{
            ActivityLifecycleHandler pluginWXBusiness = PluginRegistry.getInstance().getPlugin("com.jalnoren.plugin.wxbusiness.PluginWXBusiness");
            if(pluginWXBusiness != null) {
                try {
                    ReflectUtils.invokeMethodWithArgs(pluginWXBusiness, "removeWebViewFromGame", new Object[]{});
                } catch (Exception e) {
                    e.printStackTrace();
                    System.err.println("[pluginWXBusiness]removeWebViewFromGame() fail!");
                }
            }
        }catch (Exception e){
            // Runs when getPlugin throws. Errors from the reflective call are handled by the inner
            // catch.
            System.err.println("[pluginWXBusiness] instance class fail!");
            e.printStackTrace();
        }



    }
    
    public static void showWXWebView2(int x, int y, int width, int height){

        try{
            ActivityLifecycleHandler pluginWXBusiness = PluginRegistry.getInstance().getPlugin("com.jalnoren.plugin.wxbusiness.PluginWXBusiness");
            if (pluginWXBusiness != null) {
                try {
                    // The four ints, x and y, then width and height, are boxed and passed in this
                    // order. The bridge does not check them for negative or zero sizes.
                    ReflectUtils.invokeMethodWithArgs(pluginWXBusiness, "showWXWebView", new Object[]{x, y, width, height});
                } catch (Exception e) {
                    e.printStackTrace();
                    System.err.println("[pluginWXBusiness]showWXWebView() fail!");
                }
            }
        }catch (Exception e){
            System.err.println("[pluginWXBusiness] instance class fail!");
            e.printStackTrace();
        }
    }

}
