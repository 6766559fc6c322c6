package com.jalnoren.util;

import android.content.pm.PackageInfo;
import android.graphics.PixelFormat;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.jalnoren.analytics.AnalyticsTracker;
import com.jalnoren.app.App;

import java.util.ArrayList;
import java.util.List;

/**
 * 广告标签
 */
public class AdTag {

    /**
     * Whether now lies between start and end, both Unix seconds as text. An empty or unreadable
     * time counts as outside.
     */
    public static boolean isInTimeRange(String startTime, String endTime) {
        long now = System.currentTimeMillis() / 1000;
        try {
            return Long.parseLong(startTime) <= now && now <= Long.parseLong(endTime);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Whether start, Unix seconds as text, is still to come.
     */
    public static boolean isBeforeStart(String startTime) {
        try {
            return System.currentTimeMillis() / 1000 < Long.parseLong(startTime);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Keeps how long, in seconds, a slot took to show every ad of its rotation once.
     */
    public static void updateAgeDuration(int adType, long seconds) {
        Logger.logErrorWithTag(getTag(adType), "轮转时长 = " + seconds);
        PrefsUtils.putLongPref("cycle_time_" + adType, seconds);
    }

    /**
     * The statistics label of an ad for one age stage.
     */
    public static String getMediaAgeLabel(String mediaAge) {
        return "年龄段" + mediaAge;
    }

    /**
     * 上报广告请求的网络异常
     */
    public static void reportError(String message) {
        AnalyticsTracker.getInstance().sendEvent("ad_request_error", message);
    }

    /**
     * The package names of the apps installed on the device: their ads are not shown.
     */
    public static List<String> getAdTags() {
        List<String> keys = new ArrayList<>();
        for (PackageInfo info : App.getInstance().getPackageManager().getInstalledPackages(0)) {
            keys.add(info.packageName);
        }
        return keys;
    }

    /**
     * The value of an ad switch (the *_state switches, banner) that the server has not sent yet.
     */
    public static String getDefaultTag() {
        return "1";
    }

    /**
     * 广告类型对应的日志标签（与各加载器的 logTag 相同）
     */
    public static String getTag(int type) {
        switch (type) {
            case 1:
                return "开屏";
            case 2:
                return "退屏";
            case 3:
                return "插屏";
            case 4:
                return "左下角";
            case 9:
                return "解锁";
            case 10:
                return "休息";
            case 11:
                return "产品定制";
            case 12:
                return "福利";
            default:
                return "广告" + type;
        }
    }

    /**
     * Params for a banner added as its own window, wrapping its content at gravity, without
     * taking the focus or the touches outside it.
     */
    public static WindowManager.LayoutParams windowParams(int gravity) {
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_APPLICATION,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                PixelFormat.TRANSLUCENT);
        params.gravity = gravity;
        return params;
    }

    /**
     * Params for a banner added to the activity's content, wrapping its content at gravity.
     */
    public static ViewGroup.LayoutParams contentParams(int gravity) {
        return new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, gravity);
    }

    /**
     * The position at the head of the stat info ("12|福利|3" gives 12); throws when there is none.
     */
    public static int parseAdTag(String statInfo) {
        return Integer.parseInt(statInfo.split("\\|")[0]);
    }

    /**
     * Stat info of an ad carries a label after its position; a bare position is not an ad event.
     */
    public static boolean isAdEvent(String statInfo) {
        return statInfo != null && statInfo.contains("|");
    }

    /**
     * What follows the position: the ad's label and key ("3|通龄|key" gives "通龄|key").
     */
    public static String getAdLabel(String statInfo) {
        return statInfo.substring(statInfo.indexOf('|') + 1);
    }

    public static void reportDownloadError(String errorCode) {
        AnalyticsTracker.getInstance().sendEvent("ad_download_error", errorCode);
    }
}
