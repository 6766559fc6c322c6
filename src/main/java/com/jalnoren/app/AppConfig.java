package com.jalnoren.app;

import com.jalnoren.util.FileUtils;

/**
 * 存储目录与渠道配置
 */
public class AppConfig {

    public static String sdCardDir;
    public static String internalDir;
    public static String appDirectory;
    public static String cachePath;
    public static String videoDir;
    public static String apkDir;
    public static String defaultDir;

    public String channel;
    /** This app as the ads' comma-separated show-apps lists name it: an ad shows only where listed. */
    public String showApps = "";

    public AppConfig(App app) {
        channel = app.channel;
        showApps = app.getPackageName();
        appDirectory = FileUtils.getSdCardRoot() + FileUtils.appDirName.substring(1);
        // The ad loaders join relative paths to sdCardDir where FileUtils joins them to the root.
        sdCardDir = FileUtils.getSdCardRoot();
        internalDir = app.getFilesDir().getAbsolutePath() + "/";
        cachePath = appDirectory + "cache/";
        videoDir = appDirectory + "video/";
        apkDir = appDirectory + "apks/";
        defaultDir = appDirectory + "download/";
    }
}
