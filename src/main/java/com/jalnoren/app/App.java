/*
 * Application subclass that stores itself as the process-wide instance when created. It then fills
 * shared state that other code reads through getInstance: build info, manifest meta-data,
 * orientation, screen sizes and a fit of the 1920x1080 design layout. After that it creates an
 * AppConfig, reads a device identifier and starts analytics, in that order. It also keeps a list
 * of open activities that callers add and remove, and the last entry is the current activity.
 */
package com.jalnoren.app;

import android.app.Activity;
import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.util.DisplayMetrics;

import com.jalnoren.analytics.AnalyticsTracker;
import com.jalnoren.util.DeviceUtils;
import com.ralbetec.jalnoren.paintingIII.BuildConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用入口：保存全局状态（渠道、屏幕尺寸、当前页面）
 */
public class App extends Application {

    /**
     * Null until onCreate runs, so anything calling getInstance earlier gets null.
     */
    private static App instance;
    private static AppConfig appConfig;
    public static Handler handler;
    public static long mainThreadId;
    public static boolean useKeychain = true;
    /**
     * Read together with useKeychain: the ad cache and its loaders must agree on the storage.
     */
    public static boolean writeSDCard = true;
    public static boolean isWriteLogFile;
    public static String dsn = "";

    public String channel;
    public String appKey;
    public String versionName;
    public String eventLabel = "";
    public boolean isDebug;
    public boolean hostLogDisabled;
    public boolean isUnity;
    public boolean isPortrait;
    public boolean isLandscape;
    public boolean useAppIcon;
    public boolean useRawLayout;
    /** The engine's activity. */
    public Activity mainActivity;
    public App context;
    /**
     * Starts empty so lookups work when the manifest has no meta-data; onCreate replaces it only
     * with a non-null bundle.
     */
    public Bundle metaData = new Bundle();
    public int screenWidth;
    public int screenHeight;
    public int contentWidth;
    public int contentHeight;
    public int horizontalMargin;
    public int verticalMargin;
    public int statusBarHeight;
    public int designWidth = 1920;
    public int designHeight = 1080;
    public float scale;
    /** The shorter screen side: sizes given on a 720 base are multiplied by uiSize / 720. */
    public float uiSize;
    public int startedActivityCount;
    public int logIndex;
    private final List<Activity> activities = new ArrayList<>();

    public static App getInstance() {
        return instance;
    }

    public static AppConfig getAppConfig() {
        return appConfig;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        context = this;
        handler = new Handler(Looper.getMainLooper());
        mainThreadId = Process.myTid();
        isUnity = true;
        isDebug = BuildConfig.DEBUG;
        // Drops the first seven characters, the length of "product", e.g. flavor "productAbc"
        // gives channel "Abc". The flavor name must be at least that long.
        channel = BuildConfig.FLAVOR.substring("product".length());
        versionName = BuildConfig.VERSION_NAME;
        try {
            ApplicationInfo info = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null) {
                metaData = info.metaData;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        appKey = metaData.getString("UMENG_APPKEY", "");
        isPortrait = getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
        isLandscape = !isPortrait;
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // Landscape takes the longer side as width, and portrait keeps the raw metrics, e.g. a
        // 1080x2340 portrait screen stays width 1080, height 2340.
        screenWidth = Math.max(metrics.widthPixels, metrics.heightPixels);
        screenHeight = Math.min(metrics.widthPixels, metrics.heightPixels);
        if (isPortrait) {
            screenWidth = metrics.widthPixels;
            screenHeight = metrics.heightPixels;
        }
        uiSize = Math.min(screenWidth, screenHeight);
        // A fit factor that keeps the design aspect: a 2340x1080 screen gives min(1.219, 1.0) =
        // 1.0, content 1920x1080, horizontal margin 210 and vertical margin 0.
        scale = Math.min(screenWidth / (float) designWidth, screenHeight / (float) designHeight);
        contentWidth = (int) (designWidth * scale);
        contentHeight = (int) (designHeight * scale);
        horizontalMargin = (screenWidth - contentWidth) / 2;
        verticalMargin = (screenHeight - contentHeight) / 2;
        // Needs channel set above, since AppConfig copies app.channel.
        appConfig = new AppConfig(this);
        dsn = DeviceUtils.getDeviceIdentifier();
        AnalyticsTracker.getInstance().init();
    }

    /**
     * The list keeps add order and allows duplicates; remove drops only the first match.
     */
    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    public void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    /**
     * The newest activity still open, or the engine's activity when none of the app's own is.
     */
    public Activity getCurrentActivity() {
        return activities.isEmpty() ? mainActivity : activities.get(activities.size() - 1);
    }
}
