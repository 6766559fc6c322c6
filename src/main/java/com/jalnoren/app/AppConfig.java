package com.jalnoren.app;

import com.jalnoren.util.FileUtils2;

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
    /** Comma-separated app keys this build shows ads for; empty shows none of the ads that name some. */
    public String showApps = "";

    public AppConfig(App app) {
        channel = app.channel;
        appDirectory = FileUtils2.getSdCardRoot() + FileUtils2.appDirName.substring(1);
        sdCardDir = appDirectory;
        internalDir = app.getFilesDir().getAbsolutePath() + "/";
        cachePath = sdCardDir + "cache/";
        videoDir = sdCardDir + "video/";
        apkDir = sdCardDir + "apks/";
        defaultDir = sdCardDir + "download/";
    }
}
