/*
 * Tracks which ad sources are ready and starts native ad preparation. initNativeAd records a start
 * time, asks the PluginVungle entry to prepareAd when the app runs as Unity, then on the main
 * activity's UI thread reads the and_google_ad_type meta-data and, when it is "native", asks the
 * PluginAdmob entry to showNativeAdImage and sends an analytics event. Plugin calls go through
 * reflection, and their failures are printed rather than thrown.
 */
package com.jalnoren.manager;

import android.app.Activity;

import com.jalnoren.analytics.AnalyticsTracker;
import com.jalnoren.app.App;
import com.jalnoren.lifecycle.ActivityLifecycleHandler;
import com.jalnoren.util.ReflectUtils;

/**
 * 职责：广告状态查询与管理
 * 依赖：PluginRegistry, App, AnalyticsTracker, ReflectUtils
 */
public class AdStateManager {

    /**
     * hasAdReady ORs interstitialReady, vungleReady and admobReady; bannerReady takes no part in
     * it.
     */
    private boolean interstitialReady = false;
    @SuppressWarnings("unused")
    private boolean bannerReady = false;
    private boolean vungleReady = false;
    private boolean admobReady = false;

    private long startTime;
    private String adType;

    private AdStateManager() {
    }

    private static class InstanceHolder {
        private static final AdStateManager instance = new AdStateManager();
    }

    public static AdStateManager getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * 是否有已就绪的广告
     */
    public boolean hasAdReady() {
        // Channel A005 reports ready without consulting any flag.
        if ("A005".equals(App.getInstance().channel)) {
            return true;
        } else {
            return vungleReady || admobReady || interstitialReady;
        }
    }

    /**
     * 准备 Vungle 广告与 Admob 原生大图
     */
    public void initNativeAd() {
        startTime = System.currentTimeMillis();

        if (App.getInstance().isUnity) {
            // A false result, a missing plugin or a failed call all set vungleReady to false,
            // overwriting an earlier true.
            vungleReady = prepareVungleAd();
        }

        // The meta-data read and plugin call are posted to mainActivity's UI thread, so
        // mainActivity must already be set when initNativeAd runs.
        final Activity act = App.getInstance().mainActivity;
        act.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                adType = App.getInstance().metaData.getString("and_google_ad_type");

                if ("native".equals(adType)) {
                    loadAdmobNative();
                    try {
                        AnalyticsTracker.getInstance().sendEvent("5847f8c394aa4fdd84fbe54162d7667a", "native");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }
        });
    }

    private boolean prepareVungleAd() {
        ActivityLifecycleHandler handler = PluginRegistry.getInstance().getPlugin("com.jalnoren.plugin.vungle.PluginVungle");
        if (handler != null) {
            try {
                // The Boolean result is unboxed inside the try, so a null or non-Boolean return
                // throws, is caught below, and yields false.
                return (Boolean) ReflectUtils.invokeMethodWithArgs(handler, "prepareAd", new Object[0]);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    private void loadAdmobNative() {
        showNativeAd("com.jalnoren.plugin.admob.PluginAdmob");
    }

    private void showNativeAd(String className) {
        try {
            // Reads the map directly instead of through getPlugin; an empty registry still just
            // gives null here.
            ActivityLifecycleHandler handler = PluginRegistry.getInstance().plugins.get(className);
            if (handler != null) {
                try {
                    ReflectUtils.invokeMethodWithArgs(handler, "showNativeAdImage", new Object[0]);
                } catch (Exception e) {
                    e.printStackTrace();
                    System.err.println("[" + className + "]showNativeAdImage() fail!");
                }
            }
        } catch (Exception e) {
            System.err.println("[Third Login] instance class fail!");
            e.printStackTrace();
        }
    }
}
