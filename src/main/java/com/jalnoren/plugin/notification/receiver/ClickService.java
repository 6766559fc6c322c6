/*
 * Handles a tap on a push notification. It reads the type, url, appName and appKey extras, opens
 * the app or its store page for the service type and a web page for any other type, then stops
 * itself.
 */
package com.jalnoren.plugin.notification.receiver;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.jalnoren.plugin.PluginWebViewBridge;
import com.jalnoren.plugin.notification.manager.NotifyManager;
import com.jalnoren.util.MarketLauncher;

/**
 * 推送通知点击处理：打开应用、商店页或链接
 */
public class ClickService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            String type = intent.getStringExtra("type");
            String url = intent.getStringExtra("url");
            // Calling equals on the constant sends a missing type to the web branch instead of
            // throwing.
            if (NotifyManager.NotifyType.TYPE_SERVICE.equals(type)) {
                // 已安装则打开应用，否则打开商店页
                MarketLauncher.openLink(intent.getStringExtra("appName"), url, intent.getStringExtra("appKey"), "", 2);
            } else {
                PluginWebViewBridge.openWebNavigator2(url, 0);
            }
        }
        // stopSelf(startId) stops the service only if no newer start is pending; START_NOT_STICKY
        // keeps the system from recreating it after it is killed.
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
