/*
 * Forwards ad commands to the registered BBAdA000 plugin: adding and removing an ad, and showing
 * native, native image, native video and custom image ads. Each static method fetches the plugin
 * from the registry by its class name, does nothing if it is missing, and calls the plugin method
 * of the matching name through reflection. Failures are caught and logged in two layers, the inner
 * one for the reflective call and the outer one for the lookup, so no exception reaches the
 * caller.
 */
package com.jalnoren.plugin;

import com.jalnoren.lifecycle.ActivityLifecycleHandler;
import com.jalnoren.manager.PluginRegistry;
import com.jalnoren.util.Logger;
import com.jalnoren.util.ReflectUtils;

/**
 * 功能：插件pluginBBAdA000的桥接
 */

public class PluginBBAdA000Bridge extends PluginBridge {

    public static void removeAd5() {
        try{
            // Looked up on every call instead of being cached, so a plugin registered later is
            // picked up by the next call.
            ActivityLifecycleHandler adView = PluginRegistry.getInstance().plugins.get("com.jalnoren.plugin.bbada000.PluginBBAdA000");
            if (adView != null) {
                try {
                    ReflectUtils.invokeMethodWithArgs(adView, "removeAd", new Object[]{});
                } catch (Exception e) {
                    e.printStackTrace();
                    System.err.println("[PluginBBAdA000]removeAd() fail!");
                }
            }
        }catch (Exception e){
            System.err.println("[Third Login] instance class fail!");
            e.printStackTrace();
        }
    }

    public static void addAd5(int type) {
        try{
            ActivityLifecycleHandler adView = PluginRegistry.getInstance().plugins.get("com.jalnoren.plugin.bbada000.PluginBBAdA000");
            if (adView != null) {
                try {
                    // The type is boxed to an Integer and passed on unchanged. The bridge places
                    // no range on it.
                    ReflectUtils.invokeMethodWithArgs(adView, "addAd", new Object[]{type});
                } catch (Exception e) {
                    e.printStackTrace();
                    System.err.println("[PluginBBAdA000]addAd() fail!");
                }
            }
        }catch (Exception e){
            System.err.println("[Third Login] instance class fail!");
            e.printStackTrace();
        }
    }

    public static void showCustomNativeAdImage4(String adTitle, String adDesc, String imageUrl, String adIcon) {
        try{
            ActivityLifecycleHandler adView = PluginRegistry.getInstance().plugins.get("com.jalnoren.plugin.bbada000.PluginBBAdA000");
            if (adView != null) {
                try {
                    // The four strings go to showCustomNativeAdImage in the order title,
                    // description, image URL, icon. This order must match the plugin method's
                    // parameters, because the reflective call is not checked at compile time.
                    ReflectUtils.invokeMethodWithArgs(adView, "showCustomNativeAdImage", new Object[]{adTitle, adDesc, imageUrl, adIcon});
                } catch (Exception e) {
                    e.printStackTrace();
                    Logger.logError("[PluginBBAdA000]showCustomNativeAdImage() fail!");
                }
            }
        }catch (Exception e){
            // Runs when the registry lookup throws. Errors from the reflective call are already
            // handled by the inner catch.
            Logger.logError("[Third Login] instance class fail!");
            e.printStackTrace();
        }
    }

    /**
     * Asks the plugin to show a native video ad through its no-argument showNativeAdVideo.
     */
    public static void showNativeAdVideo4() {
        try{
            ActivityLifecycleHandler adView = PluginRegistry.getInstance().plugins.get("com.jalnoren.plugin.bbada000.PluginBBAdA000");
            if (adView != null) {
                try {
                    ReflectUtils.invokeMethodWithArgs(adView, "showNativeAdVideo", new Object[]{});
                } catch (Exception e) {
                    e.printStackTrace();
                    Logger.logError("[PluginBBAdA000]showNativeAdVideo() fail!");
                }
            }
        }catch (Exception e){
            Logger.logError("[Third Login] instance class fail!");
            e.printStackTrace();
        }
    }

    public static void showNativeAd4() {
        try{
            ActivityLifecycleHandler adView = PluginRegistry.getInstance().plugins.get("com.jalnoren.plugin.bbada000.PluginBBAdA000");
            if (adView != null) {
                try {
                    ReflectUtils.invokeMethodWithArgs(adView, "showNativeAdImage", new Object[]{});
                } catch (Exception e) {
                    e.printStackTrace();
                    Logger.logError("[PluginBBAdA000]showNativeAd() fail!");
                }
            }
        }catch (Exception e){
            Logger.logError("[Third Login] instance class fail!");
            e.printStackTrace();
        }
    }

    /**
     * Calls the plugin's no-argument showNativeAdImage and logs under that name if the call fails.
     */
    public static void showNativeAdImage4() {
        try{
            ActivityLifecycleHandler adView = PluginRegistry.getInstance().plugins.get("com.jalnoren.plugin.bbada000.PluginBBAdA000");
            if (adView != null) {
                try {
                    ReflectUtils.invokeMethodWithArgs(adView, "showNativeAdImage", new Object[]{});
                } catch (Exception e) {
                    e.printStackTrace();
                    Logger.logError("[PluginBBAdA000]showNativeAdImage() fail!");
                }
            }
        }catch (Exception e){
            Logger.logError("[Third Login] instance class fail!");
            e.printStackTrace();
        }
    }

}
