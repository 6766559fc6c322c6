/*
 * Gives static callers two paths: sharing, which reaches a registered plugin by reflection, and
 * analytics events, which go straight to the AnalyticsTracker singleton. Sharing errors are caught
 * and printed to System.err, while the tracker calls have no try block, so their exceptions reach
 * the caller.
 */
package com.jalnoren.plugin;

import com.jalnoren.analytics.AnalyticsTracker;
import com.jalnoren.lifecycle.ActivityLifecycleHandler;
import com.jalnoren.manager.PluginRegistry;
import com.jalnoren.util.ReflectUtils;

public class ShareEventBridge extends PluginBridge {

    public static void onPluginLoad() {

    }

    public static void onPluginEvent(int s, int t, int c) {

    }

    /**
     * 通过友盟分享插件分享
     */
    public static void shareOne2(int platform, String title, String content, String url, String imgUrl) {
        try {
            // Uses the registry's getPlugin method rather than reading the plugins map; a null
            // result skips the share with no message.
            ActivityLifecycleHandler plugin = PluginRegistry.getInstance().getPlugin("com.jalnoren.plugin.umengshare.PluginUmengShare");
            if (plugin != null) {
                try {
                    // All five arguments go to the plugin's shareOne in declaration order,
                    // unchecked.
                    ReflectUtils.invokeMethodWithArgs(plugin, "shareOne", platform, title, content, url, imgUrl);
                } catch (Exception e) {
                    e.printStackTrace();
                    System.err.println("[PluginUmengShare] shareOne() fail!");
                }
            }
        } catch (Exception e) {
            System.err.println("[Third Login] instance class fail!");
            e.printStackTrace();
        }
    }

    public static void onPluginNotify(String s) {

    }

    /**
     * 事件（带参数）
     */
    public static void emitEvent(String eventId, String data) {
        // No error handling here; whatever sendEvent throws propagates to the caller.
        AnalyticsTracker.getInstance().sendEvent(eventId, data);
    }

    /**
     * 事件（带参数和数值）
     */
    public static void emitEventWithValue(String eventId, String attribute, int value) {
        // The attribute and the int value are passed unchanged to sendTimedEvent.
        AnalyticsTracker.getInstance().sendTimedEvent(eventId, attribute, value);
    }

    public static void onPluginSignal(String a) {

    }

    public static void onPluginData(String data, String data2) {

    }

    /**
     * 带参数的事件
     */
    public static void emitEventWithExtra(String eventId, String params) {
        // params is forwarded as one string to sendEventWithAge without parsing.
        AnalyticsTracker.getInstance().sendEventWithAge(eventId, params);
    }

    /**
     * 页面跳转
     * @param pageName
     */
    public static void emitNamedEvent(String pageName) {
        // Each page start sent here can be matched by an emitSignal call with the same pageName,
        // which goes to trackPageEnd.
        AnalyticsTracker.getInstance().trackPageStart(pageName);
    }

    /**
     * 页面跳出
     */
    public static void emitSignal(String pageName) {
        AnalyticsTracker.getInstance().trackPageEnd(pageName);
    }
}
