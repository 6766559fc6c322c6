/*
 * Forwards the engine's level events and timed events to the shared AnalyticsTracker; all the
 * lifecycle callbacks are empty.
 */
package com.jalnoren.plugin.babybusdata;

import android.content.Intent;

import com.jalnoren.analytics.AnalyticsTracker;
import com.jalnoren.lifecycle.ActivityLifecycleHandler;

/**
 * 游戏数据统计插件：关卡与计时事件交给统计跟踪器
 */
public class PluginJalnorenData extends ActivityLifecycleHandler {

    /**
     * 关卡事件
     */
    public void sendEvent4Level(Integer level) {
        // String.valueOf turns a null level into the text "null".
        AnalyticsTracker.getInstance().sendEvent("level", String.valueOf(level));
    }

    /**
     * 计时事件，value 为时长
     */
    public void sendEvent4Time(String eventId, String key, String value) {
        // value must be decimal integer text, so "30" becomes 30; any other text makes parseInt
        // throw NumberFormatException.
        AnalyticsTracker.getInstance().sendTimedEvent(eventId, key, Integer.parseInt(value));
    }

    @Override
    protected void onResume() {
    }

    @Override
    protected void onPause() {
    }

    @Override
    public void onCreate() {
    }

    @Override
    public void onDestory() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onFinish() {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
