/*
 * Asks the notification plugin registered as "com.jalnoren.plugin.notification.PluginNotification"
 * to create a notification by calling its createNotification method by reflection with no
 * arguments. A missing plugin makes the call a no-op, and any Exception from the lookup or the
 * call is printed to standard error instead of thrown.
 */
package com.jalnoren.plugin;

import com.jalnoren.lifecycle.ActivityLifecycleHandler;
import com.jalnoren.manager.PluginRegistry;
import com.jalnoren.util.ReflectUtils;

/**
 * 通知插件
 */
public class PluginNotificationBridge extends PluginBridge{

    /**
     * 创建通知
     */
    public static void createNotification() {
        try {
            ActivityLifecycleHandler pluginActivityLifecycle = PluginRegistry.getInstance().plugins.get("com.jalnoren.plugin.notification.PluginNotification");
            if (pluginActivityLifecycle != null) {
                try {
                    ReflectUtils.invokeMethodWithArgs(pluginActivityLifecycle, "createNotification");
                } catch (Exception e) {
                    e.printStackTrace();
                    System.err.println("[PluginNotification]createNotificaiton() reflect fail!");
                }
            }
        } catch (Exception e) {
            System.err.println("[PluginNotification] instance class fail!");
            e.printStackTrace();
        }
    }
}
