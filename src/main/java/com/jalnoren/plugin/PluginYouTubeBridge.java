/*
 * Passes two requests to the YouTube plugin through the PluginBridge helpers: a yes or no
 * installed check, and a list to play. Any exception is logged instead of thrown.
 */
package com.jalnoren.plugin;

import com.jalnoren.lifecycle.ActivityLifecycleHandler;
import com.jalnoren.util.Logger;

/**
 * 插件YouTubeBridge
 */
public class PluginYouTubeBridge extends PluginBridge {


    public static boolean isYouTubeInstalled() {
        boolean res = false;
        try {
            // A null or non-Boolean result throws inside the try, is logged, and leaves res false.
            res = (Boolean) PluginBridge.callPlugin(youTubeInstance(), "isYouTubeInstalled");
        } catch (Exception e) {
            Logger.logException(e);
        }

        return res;
    }

    public static void playYouTubeList(String ytList) {
        try {
            PluginBridge.callPluginArgs(youTubeInstance(), "playYouTuBeList", new Object[]{ytList});
        } catch (Exception e) {
            Logger.logException(e);
        }
    }


    private static ActivityLifecycleHandler youTubeInstance() {
        return PluginBridge.getPlugin("com.jalnoren.plugin.youtube.PluginYouTube");
    }
}
