/*
 * Exposes the online video plugin's player controls to the host as static calls. Each method
 * fetches the handler registered in PluginRegistry under
 * "com.jalnoren.plugin.onlinevideo.PluginOnLineVideo" and, if it is found, calls the plugin method
 * by name through reflection; an absent handler makes the call do nothing. No method checks player
 * state or call order, so each request is forwarded as it comes. The outer catch covers the lookup
 * and the inner one the reflective call, and both print to standard error, so no Exception reaches
 * the caller. The two boolean queries return false whenever the plugin is missing, fails or
 * returns null.
 */
package com.jalnoren.plugin;

import com.jalnoren.lifecycle.ActivityLifecycleHandler;
import com.jalnoren.manager.PluginRegistry;
import com.jalnoren.util.ReflectUtils;

/**
 * 在线视频插件
 */
public class PluginOnlineVideoBridge extends PluginBridge{

    /**
     * 准备播放
     */
    public static void prepare(){
        try {
            // The same key string is repeated in every method of this class, so moving the plugin
            // means changing each copy.
            ActivityLifecycleHandler pluginActivityLifecycle = PluginRegistry.getInstance().plugins.get("com.jalnoren.plugin.onlinevideo.PluginOnLineVideo");
            if (pluginActivityLifecycle != null) {
                try {
                    // The reflected name is "pepare", not "prepare"; it must match the plugin's
                    // method name exactly, or the inner catch fires and nothing is prepared.
                    ReflectUtils.invokeMethodWithArgs(pluginActivityLifecycle, "pepare");
                } catch (Exception e) {
                    e.printStackTrace();
                    System.err.println("[PluginOnLineVideo]pepare() fail!");
                }
            }
        } catch (Exception e) {
            System.err.println("[Third Login] instance class fail!");
            e.printStackTrace();
        }
    }

    /**
     * 播放到指定位置
     */
    public static void playTo2(int time) {
        try {
            ActivityLifecycleHandler pluginActivityLifecycle = PluginRegistry.getInstance().plugins.get("com.jalnoren.plugin.onlinevideo.PluginOnLineVideo");
            if (pluginActivityLifecycle != null) {
                try {
                    // time is forwarded as given, with no range check against the video length
                    // here.
                    ReflectUtils.invokeMethodWithArgs(pluginActivityLifecycle, "playTo", time);
                } catch (Exception e) {
                    e.printStackTrace();
                    System.err.println("[PluginOnLineVideo]playTo() fail!");
                }
            }
        } catch (Exception e) {
            System.err.println("[Third Login] instance class fail!");
            e.printStackTrace();
        }
    }

    /**
     * 设置View位置
     */
    public static void setSize2(int left, int top, int width, int height) {
        try {
            ActivityLifecycleHandler pluginActivityLifecycle = PluginRegistry.getInstance().plugins.get("com.jalnoren.plugin.onlinevideo.PluginOnLineVideo");
            if (pluginActivityLifecycle != null) {
                try {
                    // The four ints go across in the order left, top, width, height; swapping two
                    // of them changes the layout without raising any error.
                    ReflectUtils.invokeMethodWithArgs(pluginActivityLifecycle, "setSize", left, top, width, height);
                } catch (Exception e) {
                    e.printStackTrace();
                    System.err.println("[PluginOnLineVideo]setSize() fail!");
                }
            }
        } catch (Exception e) {
            System.err.println("[Third Login] instance class fail!");
            e.printStackTrace();
        }
    }

    /**
     * 播放在线视频
     */
    public static void playOnlineVideo2(String movie, int streamType, boolean watchNetwork, boolean showControlView) {
        try {
            ActivityLifecycleHandler pluginActivityLifecycle = PluginRegistry.getInstance().plugins.get("com.jalnoren.plugin.onlinevideo.PluginOnLineVideo");
            if (pluginActivityLifecycle != null) {
                try {
                    // Arguments are forwarded by position as movie, streamType, watchNetwork,
                    // showControlView; this class gives no meaning to streamType values.
                    ReflectUtils.invokeMethodWithArgs(pluginActivityLifecycle, "playOnlineVideo", movie, streamType, watchNetwork, showControlView);
                } catch (Exception e) {
                    e.printStackTrace();
                    System.err.println("[PluginOnLineVideo]playOnlineVideo() fail!");
                }
            }
        } catch (Exception e) {
            System.err.println("[Third Login] instance class fail!");
            e.printStackTrace();
        }
    }

    /**
     * 判断视频是否存在
     */
    public static boolean existsMovie2(String filePath) {
        // A boxed Boolean, so the reflective result can be stored even when the plugin returns
        // null.
        Boolean result = false;
        try {
            ActivityLifecycleHandler pluginActivityLifecycle = PluginRegistry.getInstance().plugins.get("com.jalnoren.plugin.onlinevideo.PluginOnLineVideo");
            if (pluginActivityLifecycle != null) {
                try {
                    // Casting a null return gives null rather than failing, while a non-Boolean
                    // return throws ClassCastException into the inner catch and leaves result at
                    // false.
                    result = (Boolean) ReflectUtils.invokeMethodWithArgs(pluginActivityLifecycle, "existsMovie", filePath);
                } catch (Exception e) {
                    e.printStackTrace();
                    System.err.println("[PluginOnLineVideo]existsMovie() fail!");
                }
            }
        } catch (Exception e) {
            System.err.println("[Third Login] instance class fail!");
            e.printStackTrace();
        }
        // Boolean.TRUE.equals maps null to false; for example, a plugin returning null makes this
        // report that the movie does not exist, instead of throwing on unboxing.
        return Boolean.TRUE.equals(result);
    }

    /**
     * 继续播放视频
     */
    public static void resumeMovie2(){
        try {
            ActivityLifecycleHandler pluginActivityLifecycle = PluginRegistry.getInstance().plugins.get("com.jalnoren.plugin.onlinevideo.PluginOnLineVideo");
            if (pluginActivityLifecycle != null) {
                try {
                    // No arguments are passed, and this class does not record whether a movie was
                    // paused first.
                    ReflectUtils.invokeMethodWithArgs(pluginActivityLifecycle, "resumeMovie");
                } catch (Exception e) {
                    e.printStackTrace();
                    System.err.println("[PluginOnLineVideo]resumeMovie() fail!");
                }
            }
        } catch (Exception e) {
            System.err.println("[Third Login] instance class fail!");
            e.printStackTrace();
        }
    }

    /**
     * 播放视频
     */
    public static void playMovie3(String url) {
        try {
            ActivityLifecycleHandler pluginActivityLifecycle = PluginRegistry.getInstance().plugins.get("com.jalnoren.plugin.onlinevideo.PluginOnLineVideo");
            if (pluginActivityLifecycle != null) {
                try {
                    // Unlike playOnlineVideo2, only the url goes across, so no stream type or
                    // control-view flags are passed.
                    ReflectUtils.invokeMethodWithArgs(pluginActivityLifecycle, "playMovie", url);
                } catch (Exception e) {
                    e.printStackTrace();
                    System.err.println("[PluginOnLineVideo]playMovie() fail!");
                }
            }
        } catch (Exception e) {
            System.err.println("[Third Login] instance class fail!");
            e.printStackTrace();
        }
    }


    /**
     * 释放资源
     */
    public static void release2(){
        try {
            ActivityLifecycleHandler pluginActivityLifecycle = PluginRegistry.getInstance().plugins.get("com.jalnoren.plugin.onlinevideo.PluginOnLineVideo");
            if (pluginActivityLifecycle != null) {
                try {
                    // Nothing is cleared here; after this call, the other methods still look up
                    // and call the handler for as long as it stays in the registry.
                    ReflectUtils.invokeMethodWithArgs(pluginActivityLifecycle, "release");
                } catch (Exception e) {
                    e.printStackTrace();
                    System.err.println("[PluginOnLineVideo]release() fail!");
                }
            }
        } catch (Exception e) {
            System.err.println("[Third Login] instance class fail!");
            e.printStackTrace();
        }
    }

    /**
     * 暂停视频
     */
    public static void pauseMovie2(){
        try {
            ActivityLifecycleHandler pluginActivityLifecycle = PluginRegistry.getInstance().plugins.get("com.jalnoren.plugin.onlinevideo.PluginOnLineVideo");
            if (pluginActivityLifecycle != null) {
                try {
                    // Like resumeMovie2, this is forwarded with no check of whether anything is
                    // playing.
                    ReflectUtils.invokeMethodWithArgs(pluginActivityLifecycle, "pauseMovie");
                } catch (Exception e) {
                    e.printStackTrace();
                    System.err.println("[PluginOnLineVideo]pauseMovie() fail!");
                }
            }
        } catch (Exception e) {
            System.err.println("[Third Login] instance class fail!");
            e.printStackTrace();
        }
    }

    /**
     * 停止视频
     */
    public static void stopMovie2() {
        try {
            ActivityLifecycleHandler pluginActivityLifecycle = PluginRegistry.getInstance().plugins.get("com.jalnoren.plugin.onlinevideo.PluginOnLineVideo");
            if (pluginActivityLifecycle != null) {
                try {
                    // Forwarded without arguments; whether stopping differs from releasing is up
                    // to the plugin, since both calls are sent independently.
                    ReflectUtils.invokeMethodWithArgs(pluginActivityLifecycle, "stopMovie");
                } catch (Exception e) {
                    e.printStackTrace();
                    System.err.println("[PluginOnLineVideo]stopMovie() fail!");
                }
            }
        } catch (Exception e) {
            System.err.println("[Third Login] instance class fail!");
            e.printStackTrace();
        }
    }

    /**
     * 视频是否在播放
     */
    public static boolean isPlaying2() {
        Boolean result = false;
        try {
            ActivityLifecycleHandler pluginActivityLifecycle = PluginRegistry.getInstance().plugins.get("com.jalnoren.plugin.onlinevideo.PluginOnLineVideo");
            if (pluginActivityLifecycle != null) {
                try {
                    // Handled the same way as existsMovie2: a null return stays null, and a
                    // non-Boolean return is caught with result left false.
                    result = (Boolean) ReflectUtils.invokeMethodWithArgs(pluginActivityLifecycle, "isPlaying");
                } catch (Exception e) {
                    e.printStackTrace();
                    System.err.println("[PluginOnLineVideo]isPlaying() fail!");
                }
            }
        } catch (Exception e) {
            System.err.println("[Third Login] instance class fail!");
            e.printStackTrace();
        }
        // Null maps to false here, so false covers both "not playing" and "plugin missing or
        // failed".
        return Boolean.TRUE.equals(result);
    }
}
