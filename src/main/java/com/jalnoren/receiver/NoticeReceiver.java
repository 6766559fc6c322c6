/*
 * On a local notification click, this forwards NotificationHelper.lastPendingData to the game
 * through NativeMessenger; the broadcast intent's own extras are not read.
 */
package com.jalnoren.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.jalnoren.manager.NativeMessenger;
import com.jalnoren.util.NotificationHelper;

/**
 * 本地推送点击：把推送携带的数据交给游戏
 */
public class NoticeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        NativeMessenger.postMessage(NotificationHelper.lastPendingData);
    }
}
