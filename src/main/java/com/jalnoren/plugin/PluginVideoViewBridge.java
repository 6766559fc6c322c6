/*
 * Starts video playback in the registered video view plugin by calling its playBoxMovie or
 * playMovie method reflectively. Both methods look the plugin up by class name on every call, skip
 * the call when it is absent, and log failures through Logger instead of throwing.
 */
package com.jalnoren.plugin;

import com.jalnoren.lifecycle.ActivityLifecycleHandler;
import com.jalnoren.manager.PluginRegistry;
import com.jalnoren.util.Logger;
import com.jalnoren.util.ReflectUtils;

/**
 * 描述：pluginVideoView 的桥接
 */

public class PluginVideoViewBridge extends PluginBridge {

    
    public static void playBoxMovie2(String url){
        try{
            ActivityLifecycleHandler vv = PluginRegistry.getInstance().plugins.get("com.jalnoren.plugin.videoview.PluginVideoView");
            if (vv != null) {
                try {
                    ReflectUtils.invokeMethodWithArgs(vv, "playBoxMovie", new Object[]{url});
                } catch (Exception e) {
                    e.printStackTrace();
                    Logger.logError("[PluginVideoView]playBoxMovie() reflect fail!");
                }
            }
        }catch (Exception e){
            // Runs if the lookup throws. Reflective failures are logged by the inner catch with
            // their own message.
            Logger.logError("[PluginVideoView] instance class fail!");
            e.printStackTrace();
        }
    }

    /**
     * 播放一段视频
     */
    @Deprecated
    public static void playMovie2(String filmUrl, String filmTitle, boolean autoPlay, boolean isLoop, String imageData, String subtitlePath, String md5Str, int isListen) {
        try{
            ActivityLifecycleHandler vv = PluginRegistry.getInstance().plugins.get("com.jalnoren.plugin.videoview.PluginVideoView");
            if (vv != null) {
                try {
                    // The two booleans and the int are boxed before the reflective call. All eight
                    // values must stay in the plugin method's parameter order, since nothing
                    // checks them at compile time.
                    ReflectUtils.invokeMethodWithArgs(vv, "playMovie", new Object[]{filmUrl, filmTitle, autoPlay, isLoop, imageData, subtitlePath, md5Str, isListen});
                } catch (Exception e) {
                    e.printStackTrace();
                    Logger.logError("[PluginVideoView]playMovie() reflect fail!");
                }
            }
        }catch (Exception e){
            Logger.logError("[PluginVideoView] instance class fail!");
            e.printStackTrace();
        }
    }
}
