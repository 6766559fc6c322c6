/*
 * Listens for a broadcast and checks the wifi network state. When wifi info exists but is not
 * connected, it posts false on the event bus under the "WIFI" key, where OlVideoView's
 * subscription hears it.
 */
package com.jalnoren.plugin.videool.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.jalnoren.util.EventBus;
import com.jalnoren.util.Logger;

/**
 * 广播监听,侦听wifi网络状态
 */
public class BBReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        // Nothing is posted when NetworkInfo is null or when wifi is connected, so this receiver
        // only reports a drop.
        if (info != null && (!info.isConnected())) {
            EventBus.getInstance().post("WIFI", false);
        }
        Logger.logError("onReceive");
    }
}
