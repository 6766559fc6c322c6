/*
 * Plays a list of videos by passing five strings to the VideoOl plugin's playVideoList through
 * reflection: cover image path, title, and the item, subtitle and sound lists. The call is skipped
 * when the plugin is not registered, and failures are only logged.
 */
package com.jalnoren.plugin;

import com.jalnoren.lifecycle.ActivityLifecycleHandler;
import com.jalnoren.manager.PluginRegistry;
import com.jalnoren.util.ReflectUtils;

/**
 * 描述：pluginVideoOl桥接
 */

public class PluginVideoListBridge extends PluginBridge{
    public static void playVideoList2(String imgPath, String title, String itemListStr, String subtitleListStr, String soundListStr) {
        try{
            ActivityLifecycleHandler vv = PluginRegistry.getInstance().plugins.get("com.jalnoren.plugin.videool.PluginVideoOl");
            if (vv != null) {
                try {
                    // The argument order must match the plugin method's parameters.
                    ReflectUtils.invokeMethodWithArgs(vv, "playVideoList", new Object[]{imgPath, title, itemListStr, subtitleListStr, soundListStr});
                } catch (Exception e) {
                    e.printStackTrace();
                    System.err.println("[PluginAdaption]playVideoList() fail!");
                }
            }
        }catch (Exception e){
            System.err.println("[Third Login] instance class fail!");
            e.printStackTrace();
        }
    }
}
