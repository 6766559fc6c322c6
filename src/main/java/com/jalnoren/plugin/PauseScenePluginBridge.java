/*
 * Looks up the pause-scene plugin in PluginRegistry by class name and, when it is registered,
 * invokes its showPauseScene method by reflection. If the plugin is absent nothing happens, and
 * any exception is logged rather than thrown to the caller.
 */
package com.jalnoren.plugin;

import com.jalnoren.lifecycle.ActivityLifecycleHandler;
import com.jalnoren.manager.PluginRegistry;
import com.jalnoren.util.Logger;
import com.jalnoren.util.ReflectUtils;

/**
 * 描述：暂停界面插件
 */
public class PauseScenePluginBridge extends PluginBridge {

    /**
     * 展示暂停的界面
     */
    public static void showPauseScene() {
        try {
            ActivityLifecycleHandler plugin = PluginRegistry.getInstance().plugins.get("com.jalnoren.plugin.sencePause.PluginSencePause");
            if (plugin != null) {
                ReflectUtils.invokeMethodWithArgs(plugin, "showPauseScene");
            }
        } catch (Exception e) {
            Logger.logError("[PluginGoogleVending] checkPurchase fail!");
            Logger.logException(e);
        }
    }

}
