/*
 * Keeps most calls as text in the static events list and prints them, unlike Umeng's agent, which
 * sends them to its servers; openActivityDurationTrack and setDebugMode ignore their flags here.
 */
package com.umeng.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the Umeng analytics SDK (an analytics service, not rebuilt): records each call in
 * {@link #events} and prints it, so a run or a test can read what would have been reported.
 */
public class MobclickAgent {

    public static final List<String> events = new ArrayList<>();

    private static void record(String event) {
        events.add(event);
        System.out.println("[umeng] " + event);
    }

    public static void startWithConfigure(UMAnalyticsConfig config) {
        record("start " + config.appKey + " " + config.channelId);
    }

    public static void openActivityDurationTrack(boolean track) {
    }

    public static void setDebugMode(boolean debug) {
    }

    public static void setCheckDevice(boolean check) {
        record("checkDevice " + check);
    }

    public static void onPageStart(String page) {
        record("pageStart " + page);
    }

    public static void onPageEnd(String page) {
        record("pageEnd " + page);
    }

    public static void onEvent(Context context, String eventId) {
        record("event " + eventId);
    }

    public static void onEvent(Context context, String eventId, String label) {
        record("event " + eventId + " " + label);
    }

    public static void onEvent(Context context, String eventId, Map<String, String> map) {
        record("event " + eventId + " " + map);
    }

    public static void onEventValue(Context context, String eventId, Map<String, String> map, int value) {
        record("eventValue " + eventId + " " + map + " " + value);
    }

    public static class UMAnalyticsConfig {
        final String appKey;
        final String channelId;

        public UMAnalyticsConfig(Context context, String appKey, String channelId) {
            this.appKey = appKey;
            this.channelId = channelId;
        }
    }
}
