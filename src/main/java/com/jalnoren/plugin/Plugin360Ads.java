/*
 * Shows and hides a banner by calling, through reflection, the plugin registered under the
 * Plugin360 class name. Both methods fetch the plugin from the PluginRegistry map on each call and
 * do nothing when it is absent. addAd receives the caller's type, and removeAd is called with no
 * arguments.
 */
package com.jalnoren.plugin;

import com.jalnoren.lifecycle.ActivityLifecycleHandler;
import com.jalnoren.manager.PluginRegistry;
import com.jalnoren.util.ReflectUtils;

/**
 * 描述：使用反射调用360的插件
 */
public class Plugin360Ads extends PluginBridge {

    /**
     * 展示360的广告banner。
     */
    public static void showAd(int type) {
        try {
            ActivityLifecycleHandler plugin360 = PluginRegistry.getInstance().plugins.get("com.jalnoren.plugin.qihu.Plugin360");

            if (plugin360 != null) {
                // The inner catch handles a failed reflective call and the outer one covers the
                // registry lookup, so no Exception from either step reaches the caller.
                try {
                    ReflectUtils.invokeMethodWithArgs(plugin360, "addAd", type);
                } catch (Exception e) {
                    e.printStackTrace();
                    System.err.println("[Plugin360]addAd() fail!");
                }
            }

        } catch (Exception e) {
            System.err.println("[Third Login] instance class fail!");
            e.printStackTrace();
        }
    }

    /**
     * 关闭广告
     */
    public static void hideAd() {
        try {
            ActivityLifecycleHandler plugin360 = PluginRegistry.getInstance().plugins.get("com.jalnoren.plugin.qihu.Plugin360");

            if (plugin360 != null) {
                try {
                    ReflectUtils.invokeMethodWithArgs(plugin360, "removeAd");
                } catch (Exception e) {
                    e.printStackTrace();
                    System.err.println("[Plugin360]removeAd() fail!");
                }
            }

        } catch (Exception e) {
            System.err.println("[Third Login] instance class fail!");
            e.printStackTrace();
        }
    }
}
