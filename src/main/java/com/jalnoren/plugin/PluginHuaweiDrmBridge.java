/*
 * Asks the DRM plugin class to run its check method by reflection, and logs any Exception instead
 * of passing it to the caller.
 */
package com.jalnoren.plugin;

import com.jalnoren.util.Logger;
import com.jalnoren.util.ReflectUtils;

/**
 * Description 华为DRM插件
 */
public class PluginHuaweiDrmBridge {

    /**
     * 校验
     */
    public static void checkDrm() {
        try {
            ReflectUtils.invokeDeclaredMethod("com.jalnoren.plugin.huaweiDrm.PluginHuaweiDrm", "check");
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

}
