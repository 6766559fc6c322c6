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

    /** Sends an ad event with its detail (e.g. "3|通龄|appKey") through AnalyticsTracker. */
    public static void reportEvent(String eventId, String value) {
        AnalyticsTracker.getInstance().sendEvent(eventId, value);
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
