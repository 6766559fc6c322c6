/*
 * Forwards the host's download, unzip and install requests to the download plugin by reflection.
 * Each static method looks up the handler registered in PluginRegistry under
 * "com.jalnoren.plugin.download.PluginDownload" and, if one is found, calls the plugin method of
 * the same role by name, passing the arguments through in order. If no handler is registered, the
 * call does nothing, and the two queries return their defaults, 0 and the empty string. Two layers
 * of catch handle failures: the outer one covers the registry lookup and the inner one the
 * reflective call. Both print to standard error, so no Exception reaches the caller. The class
 * keeps no state, so every result comes fresh from the plugin.
 */
package com.jalnoren.plugin;

import com.jalnoren.lifecycle.ActivityLifecycleHandler;
import com.jalnoren.manager.PluginRegistry;
import com.jalnoren.util.ReflectUtils;

/**
 * 下载插件
 */
public class PluginDownloadBridge extends PluginBridge {


    /**
     * 获取下载进度
     */
    public static int getDownloadProcess2() {
        // Boxed so it can hold the reflected value; it stays 0 when the plugin is missing, returns
        // null, or the call fails.
        Integer result = 0;
        try {
            // The lookup key is the plugin class's full name; a null result means the download
            // plugin is not registered, and 0 is returned without any call or log line.
            ActivityLifecycleHandler pluginActivityLifecycle = PluginRegistry.getInstance().plugins.get("com.jalnoren.plugin.download.PluginDownload");
            if (pluginActivityLifecycle != null) {
                try {
                    Object value = ReflectUtils.invokeMethodWithArgs(pluginActivityLifecycle, "getDownloadProcess");
                    if (value != null) {
                        // A non-Integer return throws ClassCastException here, which the inner
                        // catch takes, so result stays 0; for example, a plugin returning 42 gives
                        // 42, and a plugin returning "42" gives 0.
                        result = (Integer) value;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    System.err.println("[PluginDownload]getDownloadProcess() reflect fail!");
                }
            }
        } catch (Exception e) {
            System.err.println("[PluginDownload] instance class fail!");
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 从服务器获取下载地址
     */
    public static String getUrlFromServer2(String appKey, int appType) {
        // The empty string is the fallback for a missing plugin, a null return or any failure, so
        // an empty result cannot be told apart from a failed request.
        String str = "";
        try {
            ActivityLifecycleHandler pluginActivityLifecycle = PluginRegistry.getInstance().plugins.get("com.jalnoren.plugin.download.PluginDownload");
            if (pluginActivityLifecycle != null) {
                try {
                    // appKey and appType go across in this order and must match the plugin
                    // method's parameters, or the inner catch fires and "" is returned.
                    Object value = ReflectUtils.invokeMethodWithArgs(pluginActivityLifecycle, "getUrlFromServer", appKey, appType);
                    if (value != null) {
                        str = (String) value;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    System.err.println("[PluginDownload]getUrlFromServer( appKey, appType) reflect fail!");
                }
            }
        } catch (Exception e) {
            System.err.println("[PluginDownload] instance class fail!");
            e.printStackTrace();
        }
        return str;
    }

    /**
     * 解压
     */
    public static void unzipPlugin(String plugin) {
        try {
            ActivityLifecycleHandler pluginActivityLifecycle = PluginRegistry.getInstance().plugins.get("com.jalnoren.plugin.download.PluginDownload");
            if (pluginActivityLifecycle != null) {
                try {
                    // Any value the plugin returns is dropped, so the caller gets no signal
                    // whether unzipping happened.
                    ReflectUtils.invokeMethodWithArgs(pluginActivityLifecycle, "unzip", plugin);
                } catch (Exception e) {
                    e.printStackTrace();
                    System.err.println("[PluginDownload]unzip() reflect fail!");
                }
            }
        } catch (Exception e) {
            System.err.println("[PluginDownload] instance class fail!");
            e.printStackTrace();
        }
    }

    /***
     * 下载App
     */
    public static void downloadApp2(String key, String url) {
        try {
            ActivityLifecycleHandler pluginActivityLifecycle = PluginRegistry.getInstance().plugins.get("com.jalnoren.plugin.download.PluginDownload");
            if (pluginActivityLifecycle != null) {
                try {
                    // Fire and forget: key and url are passed unchanged with no check here, and
                    // nothing is returned or stored.
                    ReflectUtils.invokeMethodWithArgs(pluginActivityLifecycle, "downloadApp", key, url);
                } catch (Exception e) {
                    e.printStackTrace();
                    System.err.println("[PluginDownload]downloadApp(key, url) reflect fail!");
                }
            }
        } catch (Exception e) {
            System.err.println("[PluginDownload] instance class fail!");
            e.printStackTrace();
        }
    }

    /**
     * 下载Apk
     */
    public static void downloadApk2(String key, String url, String name) {
        try {
            ActivityLifecycleHandler pluginActivityLifecycle = PluginRegistry.getInstance().plugins.get("com.jalnoren.plugin.download.PluginDownload");
            if (pluginActivityLifecycle != null) {
                try {
                    // Same as downloadApp2 but with a third argument, name, passed after url.
                    ReflectUtils.invokeMethodWithArgs(pluginActivityLifecycle, "downloadApk", key, url, name);
                } catch (Exception e) {
                    e.printStackTrace();
                    System.err.println("[PluginDownload]downloadApk(key, url, name) reflect fail!");
                }
            }
        } catch (Exception e) {
            System.err.println("[PluginDownload] instance class fail!");
            e.printStackTrace();
        }
    }

    /**
     * 继续下载
     */
    public static void resumeDownload2() {
        try {
            ActivityLifecycleHandler pluginActivityLifecycle = PluginRegistry.getInstance().plugins.get("com.jalnoren.plugin.download.PluginDownload");
            if (pluginActivityLifecycle != null) {
                try {
                    // Takes no arguments, so which download resumes is left entirely to the
                    // plugin; this class does not track what is paused.
                    ReflectUtils.invokeMethodWithArgs(pluginActivityLifecycle, "resumeDownload");
                } catch (Exception e) {
                    e.printStackTrace();
                    System.err.println("[PluginDownload]resumeDownload() reflect fail!");
                }
            }
        } catch (Exception e) {
            System.err.println("[PluginDownload] instance class fail!");
            e.printStackTrace();
        }
    }

    /**
     * 安装Wonderland的APK
     */
    public static void installWonderlandApk(String path) {
        try {
            ActivityLifecycleHandler pluginActivityLifecycle = PluginRegistry.getInstance().plugins.get("com.jalnoren.plugin.download.PluginDownload");
            if (pluginActivityLifecycle != null) {
                try {
                    // path is passed unchanged with no check for null or existence here.
                    ReflectUtils.invokeMethodWithArgs(pluginActivityLifecycle, "installWonderlandApk", path);
                } catch (Exception e) {
                    e.printStackTrace();
                    System.err.println("[PluginDownload]installApk() reflect fail!");
                }
            }
        } catch (Exception e) {
            System.err.println("[PluginDownload] instance class fail!");
            e.printStackTrace();
        }
    }

    /**
     * 暂停下载
     */
    public static void pauseDownload2() {
        try {
            ActivityLifecycleHandler pluginActivityLifecycle = PluginRegistry.getInstance().plugins.get("com.jalnoren.plugin.download.PluginDownload");
            if (pluginActivityLifecycle != null) {
                try {
                    // Counterpart of resumeDownload2; neither method checks whether a download is
                    // running first.
                    ReflectUtils.invokeMethodWithArgs(pluginActivityLifecycle, "pauseDownload");
                } catch (Exception e) {
                    e.printStackTrace();
                    System.err.println("[PluginDownload]pauseDownload() reflect fail!");
                }
            }
        } catch (Exception e) {
            System.err.println("[PluginDownload] instance class fail!");
            e.printStackTrace();
        }
    }

    /**
     * 下载
     **/
    public static void downloadFromServer2(String url, String savePath, String suffixName) {
        try {
            ActivityLifecycleHandler pluginActivityLifecycle = PluginRegistry.getInstance().plugins.get("com.jalnoren.plugin.download.PluginDownload");
            if (pluginActivityLifecycle != null) {
                try {
                    // The three strings are forwarded in the order url, savePath, suffixName,
                    // which must match the plugin method's parameter order, since a mismatch of
                    // names would not be detected.
                    ReflectUtils.invokeMethodWithArgs(pluginActivityLifecycle, "downloadFromServer", url, savePath, suffixName);
                } catch (Exception e) {
                    e.printStackTrace();
                    System.err.println("[PluginDownload]downloadFromServer( url, savePath,suffixName) reflect fail!");
                }
            }
        } catch (Exception e) {
            System.err.println("[PluginDownload] instance class fail!");
            e.printStackTrace();
        }
    }

}
