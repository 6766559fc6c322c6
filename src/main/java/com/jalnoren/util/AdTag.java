package com.jalnoren.util;

import android.text.TextUtils;

import com.jalnoren.analytics.AnalyticsTracker;

/**
 * 广告统计标签
 */
public class AdTag {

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
