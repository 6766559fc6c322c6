package com.jalnoren.util;

import com.jalnoren.analytics.AnalyticsTracker;

/**
 * 广告统计标记：统计信息 "位置|标签|appKey" 的解析与上报
 */
public class AdTag {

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
}
