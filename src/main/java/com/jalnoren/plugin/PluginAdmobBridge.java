/*
 * Routes ad requests from static callers to the registered AdMob plugin: adding and removing an
 * ad, and showing native ads as plain, image, video or custom image content. Each method fetches
 * the plugin from the registry by its class name and skips the call if it is not registered.
 * Otherwise it invokes the plugin method of the matching name reflectively. Inner catches report
 * failures of the reflective call and outer ones failures of the lookup, so no exception reaches
 * the caller. The show methods log through Logger, while add and remove print to standard error.
 */
package com.jalnoren.plugin;

import com.jalnoren.lifecycle.ActivityLifecycleHandler;
import com.jalnoren.manager.PluginRegistry;
import com.jalnoren.util.Logger;
import com.jalnoren.util.ReflectUtils;

/**
 * 功能：插件pluginAdmob的桥接
 */

public class PluginAdmobBridge extends PluginBridge {

    /**
     * Removes the ad by calling the plugin's no-argument removeAd. It does nothing when the plugin
     * is not registered.
     */
    public static void removeAd4() {
        try{
            ActivityLifecycleHandler adView = PluginRegistry.getInstance().plugins.get("com.jalnoren.plugin.admob.PluginAdmob");
            if (adView != null) {
                try {
                    ReflectUtils.invokeMethodWithArgs(adView, "removeAd", new Object[]{});
                } catch (Exception e) {
                    e.printStackTrace();
                    System.err.println("[PluginAdmob]removeAd() fail!");
                }
            }
        }catch (Exception e){
            // Reached when the registry lookup throws, since the inner catch already handles the
            // reflective call.
            System.err.println("[Third Login] instance class fail!");
            e.printStackTrace();
        }
    }

    public static void addAd4(int type) {
        try{
            ActivityLifecycleHandler adView = PluginRegistry.getInstance().plugins.get("com.jalnoren.plugin.admob.PluginAdmob");
            if (adView != null) {
                try {
                    // The type is passed through unchanged as a boxed Integer. Its meaning is left
                    // to the plugin's addAd.
                    ReflectUtils.invokeMethodWithArgs(adView, "addAd", new Object[]{type});
                } catch (Exception e) {
                    e.printStackTrace();
                    System.err.println("[PluginAdmob]addAd() fail!");
                }
            }
        }catch (Exception e){
            System.err.println("[Third Login] instance class fail!");
            e.printStackTrace();
        }
    }

    public static void showCustomNativeAdImage3(String adTitle, String adDesc, String imageUrl, String adIcon) {
        try{
            ActivityLifecycleHandler adView = PluginRegistry.getInstance().plugins.get("com.jalnoren.plugin.admob.PluginAdmob");
            if (adView != null) {
                try {
                    // The four strings go in the order title, description, image URL, icon. This
                    // must match the plugin method's parameters, because the call is resolved by
                    // name at run time and is not checked at compile time.
                    ReflectUtils.invokeMethodWithArgs(adView, "showCustomNativeAdImage", new Object[]{adTitle, adDesc, imageUrl, adIcon});
                } catch (Exception e) {
                    e.printStackTrace();
                    Logger.logError("[PluginAdmob]showCustomNativeAdImage() fail!");
                }
            }
        }catch (Exception e){
            Logger.logError("[Third Login] instance class fail!");
            e.printStackTrace();
        }
    }

    /**
     * Each of the three following show methods calls a no-argument plugin method of its own name
     * and differs only in which one.
     */
    public static void showNativeAdVideo3() {
        try{
            ActivityLifecycleHandler adView = PluginRegistry.getInstance().plugins.get("com.jalnoren.plugin.admob.PluginAdmob");
            if (adView != null) {
                try {
                    ReflectUtils.invokeMethodWithArgs(adView, "showNativeAdVideo", new Object[]{});
                } catch (Exception e) {
                    e.printStackTrace();
                    Logger.logError("[PluginAdmob]showNativeAdVideo() fail!");
                }
            }
        }catch (Exception e){
            Logger.logError("[Third Login] instance class fail!");
            e.printStackTrace();
        }
    }

    public static void showNativeAd3() {
        try{
            ActivityLifecycleHandler adView = PluginRegistry.getInstance().plugins.get("com.jalnoren.plugin.admob.PluginAdmob");
            if (adView != null) {
                try {
                    ReflectUtils.invokeMethodWithArgs(adView, "showNativeAd", new Object[]{});
                } catch (Exception e) {
                    e.printStackTrace();
                    Logger.logError("[PluginAdmob]showNativeAd() fail!");
                }
            }
        }catch (Exception e){
            Logger.logError("[Third Login] instance class fail!");
            e.printStackTrace();
        }
    }

    public static void showNativeAdImage3() {
        try{
            ActivityLifecycleHandler adView = PluginRegistry.getInstance().plugins.get("com.jalnoren.plugin.admob.PluginAdmob");
            if (adView != null) {
                try {
                    ReflectUtils.invokeMethodWithArgs(adView, "showNativeAdImage", new Object[]{});
                } catch (Exception e) {
                    e.printStackTrace();
                    Logger.logError("[PluginAdmob]showNativeAdImage() fail!");
                }
            }
        }catch (Exception e){
            Logger.logError("[Third Login] instance class fail!");
            e.printStackTrace();
        }
    }


}
