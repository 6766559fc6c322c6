/*
 * Forwards ad commands to the plugin registered as PluginBBAdA003, one reflective call per static
 * method, with the plugin method named by a string. Each method looks the plugin up again on every
 * call and does nothing when it is absent. None returns a value, so callers get no sign of
 * success. Two nested catches keep failures apart: the inner one covers the reflective call, the
 * outer one the registry lookup. Both only log.
 */
package com.jalnoren.plugin;

import com.jalnoren.lifecycle.ActivityLifecycleHandler;
import com.jalnoren.manager.PluginRegistry;
import com.jalnoren.util.Logger;
import com.jalnoren.util.ReflectUtils;

public class BBAdA003Bridge extends PluginBridge {

    public static void removeAd8() {
        try {
            // The registry key is the plugin's fully qualified class name. If it is misspelled the
            // lookup finds nothing and the call is skipped without any log line.
            ActivityLifecycleHandler plugin = PluginRegistry.getInstance().plugins.get("com.jalnoren.plugin.bbada003.PluginBBAdA003");
            if (plugin != null) {
                try {
                    // The method is named by string, so the compiler cannot check that the plugin
                    // has a matching removeAd. A mismatch only shows up at runtime, as an
                    // exception caught just below.
                    ReflectUtils.invokeMethodWithArgs(plugin, "removeAd", new Object[0]);
                } catch (Exception e) {
                    e.printStackTrace();
                    System.err.println("[PluginBBAdA003]removeAd() fail!");
                }
            }
        } catch (Exception e) {
            // Reached only when getting the registry or reading its plugins throws; an absent
            // plugin never gets here.
            System.err.println("[Third Login] instance class fail!");
            e.printStackTrace();
        }
    }

    /**
     * type is forwarded unchanged and not range-checked here, so which values are valid is up to
     * the plugin's addAd.
     */
    public static void addAd8(int type) {
        try {
            ActivityLifecycleHandler plugin = PluginRegistry.getInstance().plugins.get("com.jalnoren.plugin.bbada003.PluginBBAdA003");
            if (plugin != null) {
                try {
                    // type is boxed to an Integer inside the argument array.
                    ReflectUtils.invokeMethodWithArgs(plugin, "addAd", new Object[]{type});
                } catch (Exception e) {
                    e.printStackTrace();
                    System.err.println("[PluginBBAdA003]addAd() fail!");
                }
            }
        } catch (Exception e) {
            System.err.println("[Third Login] instance class fail!");
            e.printStackTrace();
        }
    }

    public static void showCustomNativeAdImage5(String positionNo, String url, String imageUrl, final String target) {
        try {
            ActivityLifecycleHandler plugin = PluginRegistry.getInstance().plugins.get("com.jalnoren.plugin.bbada003.PluginBBAdA003");
            if (plugin != null) {
                try {
                    // The four strings go in this exact order, positionNo, url, imageUrl, target,
                    // and nulls pass through as given. Reordering them here would hand the plugin
                    // swapped values with no error.
                    ReflectUtils.invokeMethodWithArgs(plugin, "showCustomNativeAdImage", new Object[]{positionNo, url, imageUrl, target});
                } catch (Exception e) {
                    e.printStackTrace();
                    // From here on the show methods log through Logger.logError, while removeAd8
                    // and addAd8 print to System.err.
                    Logger.logError("[PluginBBAdA003]showCustomNativeAdImage() fail!");
                }
            }
        } catch (Exception e) {
            Logger.logError("[Third Login] instance class fail!");
            e.printStackTrace();
        }
    }

    /**
     * showNativeAdVideo5, showNativeAd5 and showNativeAdImage5 take no arguments and differ only
     * in the plugin method name they call.
     */
    public static void showNativeAdVideo5() {
        try {
            ActivityLifecycleHandler plugin = PluginRegistry.getInstance().plugins.get("com.jalnoren.plugin.bbada003.PluginBBAdA003");
            if (plugin != null) {
                try {
                    ReflectUtils.invokeMethodWithArgs(plugin, "showNativeAdVideo", new Object[0]);
                } catch (Exception e) {
                    e.printStackTrace();
                    Logger.logError("[PluginBBAdA003]showNativeAdVideo() fail!");
                }
            }
        } catch (Exception e) {
            Logger.logError("[Third Login] instance class fail!");
            e.printStackTrace();
        }
    }

    public static void showNativeAd5() {
        try {
            ActivityLifecycleHandler plugin = PluginRegistry.getInstance().plugins.get("com.jalnoren.plugin.bbada003.PluginBBAdA003");
            if (plugin != null) {
                try {
                    ReflectUtils.invokeMethodWithArgs(plugin, "showNativeAd", new Object[0]);
                } catch (Exception e) {
                    e.printStackTrace();
                    Logger.logError("[PluginBBAdA003]showNativeAd() fail!");
                }
            }
        } catch (Exception e) {
            Logger.logError("[Third Login] instance class fail!");
            e.printStackTrace();
        }
    }

    public static void showNativeAdImage5() {
        try {
            ActivityLifecycleHandler plugin = PluginRegistry.getInstance().plugins.get("com.jalnoren.plugin.bbada003.PluginBBAdA003");
            if (plugin != null) {
                try {
                    ReflectUtils.invokeMethodWithArgs(plugin, "showNativeAdImage", new Object[0]);
                } catch (Exception e) {
                    e.printStackTrace();
                    Logger.logError("[PluginBBAdA003]showNativeAdImage() fail!");
                }
            }
        } catch (Exception e) {
            Logger.logError("[Third Login] instance class fail!");
            e.printStackTrace();
        }
    }

}
