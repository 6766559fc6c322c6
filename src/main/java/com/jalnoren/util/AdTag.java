package com.jalnoren.util;

import android.text.TextUtils;

import com.jalnoren.analytics.AnalyticsTracker;

/**
 * 广告标签
 */
public class AdTag {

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
            default:
                return "广告" + type;
        }
    }

    public static void reportEvent(String eventId, String statInfo) {
        AnalyticsTracker.getInstance().sendEvent(eventId, statInfo);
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

    /** The age label of an ad's media age, as used in the ad statistics. */
    public static String getMediaAgeLabel(String mediaAge) {
        return TextUtils.isEmpty(mediaAge) ? "通龄" : mediaAge + "岁";
    }

    /** The value an ad switch (*_state, banner) has before the server sent one. */
    public static String getDefaultTag() {
        return "1";
    }
}
