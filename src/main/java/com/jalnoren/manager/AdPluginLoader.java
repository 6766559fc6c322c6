/*
 * Picks one ad plugin class name from the app channel and, when PluginRegistry holds a handler
 * under that name, calls its startUp method by reflection. Channel A005 maps to one class and
 * every other channel to the second; when the chosen name is not registered, nothing is started.
 */
package com.jalnoren.manager;

import com.jalnoren.app.App;
import com.jalnoren.lifecycle.ActivityLifecycleHandler;
import com.jalnoren.util.Logger;
import com.jalnoren.util.ReflectUtils;

/**
 * 职责：广告插件动态分发 —— 通过渠道名映射到对应广告插件并反射调用 startUp
 * 依赖：PluginRegistry, ReflectUtils, App
 */
public class AdPluginLoader {

    private AdPluginLoader() {
    }

    private static class InstanceHolder {
        private static final AdPluginLoader instance = new AdPluginLoader();
    }

    public static synchronized AdPluginLoader getInstance() {
        return InstanceHolder.instance;
    }

    public void startAdPlugin() {
        Logger.logError("广告系统开启");

        String pluginName;
        if ("A005".equals(App.getInstance().channel)) {
            pluginName = "com.jalnoren.plugin.googlead.PluginGoogleAd";
        } else {
            pluginName = "com.jalnoren.plugin.babybusad.PluginJalnorenAd";
        }

        if (PluginRegistry.getInstance().isRegistered(pluginName)) {
            try {
                ActivityLifecycleHandler handler = PluginRegistry.getInstance().getPlugin(pluginName);
                // Any exception from the lookup or the reflective call is printed and swallowed,
                // so the caller carries on.
                ReflectUtils.invokeMethod(handler, "startUp");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
