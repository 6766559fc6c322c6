/*
 * Asks NotifyManager to check for and request a recommended-app push when the plugin is created,
 * and shows it later when the engine calls createNotification.
 */
package com.jalnoren.plugin.notification;

import android.content.Intent;

import com.jalnoren.lifecycle.ActivityLifecycleHandler;
import com.jalnoren.plugin.notification.manager.NotifyManager;

/**
 * 推荐应用推送插件
 */
public class PluginNotification extends ActivityLifecycleHandler {

    @Override
    public void onCreate() {
        NotifyManager.getInstance().checkAndRequest();
    }

    /**
     * 展示已请求到的推送
     */
    public void createNotification() {
        // Showing depends on the request started in onCreate; NotifyManager decides what happens
        // when nothing has arrived yet.
        NotifyManager.getInstance().showNotification();
    }

    @Override
    protected void onResume() {
    }

    @Override
    protected void onPause() {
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
