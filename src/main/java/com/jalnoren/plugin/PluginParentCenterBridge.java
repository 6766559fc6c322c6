/*
 * Forwards parent-center actions to the plugin
 * "com.jalnoren.plugin.parentcenter.PluginParentCenter" through the lookup and call helpers
 * inherited from PluginBridge. Each public method resolves the handler through getPluginInstance,
 * calls one plugin method by name, and passes any Exception to Logger.logException instead of
 * throwing it.
 */
package com.jalnoren.plugin;

import com.jalnoren.lifecycle.ActivityLifecycleHandler;
import com.jalnoren.util.Logger;

/**
 * Description 家长中心插件
 */
public class PluginParentCenterBridge extends PluginBridge {

    /**
     * 添加家长中心入口
     */
    public static void addParentCenterImage() {
        try {
            callPlugin(getPluginInstance(), "addParentCenterImage");
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    /**
     * 显示家长中心
     */
    public static void showParentCenter(String json) {
        try {
            callPluginArgs(getPluginInstance(), "showParentCenter", json);
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    /**
     * 家长中心版本更新提示
     *
     * @return 是否显示红点提示
     */
    public static boolean showRedHint() {
        boolean isUpdateVersion4WeiXin = false;
        try {
            // The cast unboxes the plugin's result; a null or non-boolean result throws here and
            // the catch leaves false, so false means either no hint or a failure.
            isUpdateVersion4WeiXin = (boolean) callPlugin(getPluginInstance(), "showRedHint");
        } catch (Exception e) {
            Logger.logException(e);
        }
        return isUpdateVersion4WeiXin;
    }

    /**
     * 家长中心微信版本更新
     */
    public static void updateForWeiXin() {
        try {
            callPlugin(getPluginInstance(), "update4WeiXin");
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    /**
     * 获取家长中心插件实例
     *
     * @return 插件ActivityLifecycle的实例
     */
    private static ActivityLifecycleHandler getPluginInstance() {
        return getPlugin("com.jalnoren.plugin.parentcenter.PluginParentCenter");
    }

}
