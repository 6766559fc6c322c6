/*
 * Forwards ad commands from static callers to the plugin object stored in PluginRegistry under a
 * fully qualified class-name key. Each method looks that plugin up, skips the call silently when
 * no plugin is registered, and otherwise invokes the plugin method named by a string, passing its
 * own arguments through ReflectUtils.invokeMethodWithArgs. The class holds no state and requires
 * no call order. Two nested try blocks separate a failed plugin call, logged with the plugin
 * method's name, from a failure earlier in the lookup. All methods return void, so callers never
 * learn whether the ad call ran.
 */
package com.jalnoren.plugin;

import com.jalnoren.lifecycle.ActivityLifecycleHandler;
import com.jalnoren.manager.PluginRegistry;
import com.jalnoren.util.Logger;
import com.jalnoren.util.ReflectUtils;

/**
 * @desc 广点通中插屏，信息流等接口
 */
public class GdtAdBridge extends PluginBridge {
    /**
     * Asks the plugin to run its no-argument removeAd; when no plugin is registered this returns
     * without logging anything.
     */
    public static void removeAd2() {
        try {
            // Reads the registry's plugins map directly, so an unregistered key yields null and no
            // exception.
            ActivityLifecycleHandler plugin = PluginRegistry.getInstance().plugins.get("com.jalnoren.plugin.gdt.PluginGdt");
            if (plugin != null) {
                try {
                    // The inner catch keeps a failing plugin call from reaching the outer handler,
                    // so only the method-specific message is logged.
                    ReflectUtils.invokeMethodWithArgs(plugin, "removeAd");
                } catch (Exception e) {
                    e.printStackTrace();
                    Logger.logError("[PluginGDT]removeAd() fail!");
                }
            }
        } catch (Exception e) {
            // Reached only if something before the reflective call throws, such as obtaining the
            // registry instance.
            Logger.logError("[Third Login] instance class fail!");
            e.printStackTrace();
        }

    }

    /**
     * type is forwarded unchanged to the plugin's addAd. No range check is made here.
     */
    public static void addAd2(int type) {
        try {
            ActivityLifecycleHandler plugin = PluginRegistry.getInstance().plugins.get("com.jalnoren.plugin.gdt.PluginGdt");
            if (plugin != null) {
                try {
                    ReflectUtils.invokeMethodWithArgs(plugin, "addAd", type);
                } catch (Exception e) {
                    e.printStackTrace();
                    Logger.logError("[PluginGDT]addAd() fail!");
                }
            }
        } catch (Exception e) {
            Logger.logError("[Third Login] instance class fail!");
            e.printStackTrace();
        }

    }

    /**
     * The four strings are passed in this order to the plugin's showCustomNativeAdImage; none is
     * checked for null or empty here.
     */
    public static void showCustomNativeAdImage2(String imgUrl, String title, String desc, String btnText) {

        try {
            ActivityLifecycleHandler plugin = PluginRegistry.getInstance().plugins.get("com.jalnoren.plugin.gdt.PluginGdt");
            if (plugin != null) {
                try {
                    ReflectUtils.invokeMethodWithArgs(plugin, "showCustomNativeAdImage", imgUrl, title, desc, btnText);
                } catch (Exception e) {
                    e.printStackTrace();
                    Logger.logError("[PluginGDT]showCustomNativeAdImage() fail!");
                }
            }
        } catch (Exception e) {
            Logger.logError("[Third Login] instance class fail!");
            e.printStackTrace();
        }

    }

    /**
     * Same lookup and skip-on-null rule as the other methods, calling the plugin's no-argument
     * showNativeAdVideo.
     */
    public static void showNativeAdVideo2() {

        try {
            ActivityLifecycleHandler plugin = PluginRegistry.getInstance().plugins.get("com.jalnoren.plugin.gdt.PluginGdt");
            if (plugin != null) {
                try {
                    ReflectUtils.invokeMethodWithArgs(plugin, "showNativeAdVideo");
                } catch (Exception e) {
                    e.printStackTrace();
                    Logger.logError("[PluginGDT]showNativeAdVideo() fail!");
                }
            }
        } catch (Exception e) {
            Logger.logError("[Third Login] instance class fail!");
            e.printStackTrace();
        }
    }

    /**
     * Calls the plugin's no-argument showNativeAd under the same two-level error handling.
     */
    public static void showNativeAd2() {
        try {
            ActivityLifecycleHandler plugin = PluginRegistry.getInstance().plugins.get("com.jalnoren.plugin.gdt.PluginGdt");
            if (plugin != null) {
                try {
                    ReflectUtils.invokeMethodWithArgs(plugin, "showNativeAd");
                } catch (Exception e) {
                    e.printStackTrace();
                    Logger.logError("[PluginGDT]showNativeAd() fail!");
                }
            }
        } catch (Exception e) {
            Logger.logError("[Third Login] instance class fail!");
            e.printStackTrace();
        }
    }

    /**
     * Calls the plugin's no-argument showNativeAdImage; failures are logged, not rethrown.
     */
    public static void showNativeAdImage2() {
        try {
            ActivityLifecycleHandler plugin = PluginRegistry.getInstance().plugins.get("com.jalnoren.plugin.gdt.PluginGdt");
            if (plugin != null) {
                try {
                    ReflectUtils.invokeMethodWithArgs(plugin, "showNativeAdImage");
                } catch (Exception e) {
                    e.printStackTrace();
                    Logger.logError("[PluginGDT]showNativeAdImage() fail!");
                }
            }
        } catch (Exception e) {
            Logger.logError("[Third Login] instance class fail!");
            e.printStackTrace();
        }
    }
}
