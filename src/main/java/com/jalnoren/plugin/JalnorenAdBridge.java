/*
 * Forwards ad-data, ad-view and show-time calls to ad plugins found in the registry by class name.
 * getADData2 picks its plugin by channel and always logs the string it returns. The view methods
 * fetch PluginJalnorenAd through PluginRegistry.getPlugin and only log failures. getShowTime and
 * writeShowTime take the same sign key and go through the inherited callPluginArgs helper to
 * PluginJalnorenAd.
 */
package com.jalnoren.plugin;

import com.jalnoren.app.App;
import com.jalnoren.lifecycle.ActivityLifecycleHandler;
import com.jalnoren.manager.PluginRegistry;
import com.jalnoren.util.AdTag;
import com.jalnoren.util.Logger;
import com.jalnoren.util.ReflectUtils;

/**
 * 宝宝巴士广告相关数据 bridge
 */
public class JalnorenAdBridge extends PluginBridge {

    public static String getADData2(int type) {
        // If the chosen plugin is not registered, this empty string is what gets logged and
        // returned.
        String result = "";
        try {
            ActivityLifecycleHandler plugin;
            // Channel A005 reads ad data from the Google ad plugin. Every other channel, including
            // a null channel, uses PluginJalnorenAd.
            if ("A005".equals(App.getInstance().channel)) {
                plugin = PluginRegistry.getInstance().plugins.get("com.jalnoren.plugin.googlead.PluginGoogleAd");
            }else {
                plugin = PluginRegistry.getInstance().plugins.get("com.jalnoren.plugin.babybusad.PluginJalnorenAd");
            }
            if (plugin != null) {
                try {
                    // A null reply is returned as null. A non-String reply throws
                    // ClassCastException at this cast, and the catch resets result to empty.
                    result = (String) ReflectUtils.invokeMethodWithArgs(plugin, "getADData", new Object[]{type});
                } catch (Exception e) {
                    e.printStackTrace();
                    System.err.println("[PluginJalnorenAd]getADData() fail!");
                    result = "";
                }
            }
        } catch (Exception e) {
            System.err.println("[Third Login] instance class fail!");
            e.printStackTrace();
            result = "";
        }
        // Both log calls run on every path, failures included, so each call writes two log lines
        // tagged with AdTag.getTag(type).
        Logger.logDebugWithTag("log_ad", AdTag.getTag(type) + "获取广告数据：" + result + "\n");
        Logger.logErrorWithTag(AdTag.getTag(type), "获取广告数据: " + result);
        return result;
    }

    public static String getShowTime(String sign) {
        // The "0" default survives only if something throws out of callPluginArgs. A missing
        // plugin is logged there and null comes back, so null is returned. A non-String reply
        // throws ClassCastException at the cast below, so "0" is returned.
        String content = "0";
        try {
            content = (String) callPluginArgs(getAdPlugin(), "getShowTime", new Object[]{sign});
        } catch (Exception e) {
            Logger.logException(e);
            content = "0";
        }
        return content;
    }

    public static void removeWebView2() {
        try {
            // This fetches the plugin through PluginRegistry.getPlugin, where getADData2 reads the
            // plugins map directly.
            ActivityLifecycleHandler plugin = PluginRegistry.getInstance().getPlugin("com.jalnoren.plugin.babybusad.PluginJalnorenAd");
            if (plugin != null) {
                try {
                    ReflectUtils.invokeMethodWithArgs(plugin, "removeWebView", new Object[0]);
                } catch (Exception e) {
                    e.printStackTrace();
                    System.err.println("[PluginJalnorenAd]removeWebView() fail!");
                }
            }
        } catch (Exception e) {
            System.err.println("[PluginJalnorenAd] instance class fail!");
            e.printStackTrace();
        }
    }


    public static void writeShowTime(String sign, String time) {
        try {
            // The plugin's return value is dropped; a missing plugin is logged inside
            // callPluginArgs.
            callPluginArgs(getAdPlugin(), "writeShowTime", new Object[]{sign, time});
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    /**
     * This always returns PluginJalnorenAd, unlike getADData2, which switches plugin on channel.
     */
    private static ActivityLifecycleHandler getAdPlugin() {
        return getPlugin("com.jalnoren.plugin.babybusad.PluginJalnorenAd");
    }

    public static void addAdVideoView2() {
        try {
            ActivityLifecycleHandler plugin = PluginRegistry.getInstance().getPlugin("com.jalnoren.plugin.babybusad.PluginJalnorenAd");
            if (plugin != null) {
                try {
                    ReflectUtils.invokeMethodWithArgs(plugin, "addAdVideoView", new Object[0]);
                } catch (Exception e) {
                    e.printStackTrace();
                    System.err.println("[PluginJalnorenAd]addAdVideoView() fail!");
                }
            }
        } catch (Exception e) {
            System.err.println("[PluginJalnorenAd] instance class fail!");
            e.printStackTrace();
        }
    }

    public static void addAdWebView2(final int type) {
        try {
            ActivityLifecycleHandler plugin = PluginRegistry.getInstance().getPlugin("com.jalnoren.plugin.babybusad.PluginJalnorenAd");
            if (plugin != null) {
                try {
                    // type is boxed and forwarded unchanged to addAdWebView.
                    ReflectUtils.invokeMethodWithArgs(plugin, "addAdWebView",new Object[]{type});
                } catch (Exception e) {
                    e.printStackTrace();
                    System.err.println("[PluginJalnorenAd]addAdWebView() fail!");
                }
            }
        } catch (Exception e) {
            System.err.println("[PluginJalnorenAd] instance class fail!");
            e.printStackTrace();
        }
    }
}
