/*
 * Opens the album and saves an image into it by reflectively calling the album plugin, when it is
 * registered. Both methods look up the plugin on each call and log any failure instead of throwing
 * it.
 */
package com.jalnoren.plugin;

import com.jalnoren.lifecycle.ActivityLifecycleHandler;
import com.jalnoren.manager.PluginRegistry;
import com.jalnoren.util.ReflectUtils;

/**
 * 功能：插件PluginAlbum桥接
 */

public class PluginAlbumBridge extends PluginBridge {

    /**
     * 打开相册
     */
    public static void openAlbum2(){
        try{
            // When the plugin is not in the registry, the method returns without any log.
            ActivityLifecycleHandler pAlbum = PluginRegistry.getInstance().plugins.get("com.jalnoren.plugin.album.PluginAlbum");
            if (pAlbum != null) {
                try {
                    ReflectUtils.invokeMethodWithArgs(pAlbum, "openAlbum", new Object[]{});
                } catch (Exception e) {
                    e.printStackTrace();
                    System.err.println("[PluginAlbum]openAlbum() fail!");
                }
            }
        }catch (Exception e){
            System.err.println("[Third Login] instance class fail!");
            e.printStackTrace();
        }
    }

    /**
     * 保存图片到相册
     */
    public static void saveImageToAlbum2(String path) {
        try {
            ActivityLifecycleHandler pAlbum = PluginRegistry.getInstance().plugins.get("com.jalnoren.plugin.album.PluginAlbum");
            if (pAlbum != null) {
                try {
                    // The path is the single argument. The bridge passes it on without checking
                    // it.
                    ReflectUtils.invokeMethodWithArgs(pAlbum, "saveImageToAlbum", new Object[]{path});
                } catch (Exception e) {
                    e.printStackTrace();
                    System.err.println("[PluginAlbum]saveImageToAlbum() fail!");
                }
            }
        }catch (Exception e){
            System.err.println("[Third Login] instance class fail!");
            e.printStackTrace();
        }
    }
}
