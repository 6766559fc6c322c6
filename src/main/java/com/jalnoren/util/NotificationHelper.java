/*
 * Posts a single notification whose tap broadcasts to NoticeReceiver, keeping the caller's payload
 * in the static lastPendingData rather than in the Intent. Notification id and request code are
 * both fixed at 1, so each call replaces the previous notification and overwrites the stored
 * payload.
 */
package com.jalnoren.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.jalnoren.app.App;
import com.jalnoren.receiver.NoticeReceiver;

/**
 * 推送帮助类
 */
public class NotificationHelper {

	public static String lastPendingData;

	/**
	 * 组装PendingIntent，将推送的内容传递到NoticeReceiver中进行处理
	 */
	private static PendingIntent createPendingIntent(int flag){
		Intent intent = new Intent(App.getInstance(), NoticeReceiver.class);
		// The Intent carries no extras, and the flag argument is passed through unchanged as the
		// PendingIntent flags.
		return PendingIntent.getBroadcast(App.getInstance(), 1, intent, flag);
	}

	/**
	 * 发送推送
	 * @param title 推送标题
	 * @param content 推送内容
	 */
	public static void showNotification(String title,String content,String pendingData){
		lastPendingData = pendingData;

		NotificationManager notificationManager = (NotificationManager) App.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
		// The builder uses App's mainActivity as its context, so that activity must be set before
		// this call.
		Notification.Builder builder = new Notification.Builder(App.getInstance().mainActivity);
		builder.setContentTitle(title).
			setContentText(content).
			setContentIntent(createPendingIntent(16)).
			setWhen(System.currentTimeMillis()).
			setPriority(Notification.PRIORITY_DEFAULT).
			setAutoCancel(true).
			setOngoing(false).
			setDefaults(Notification.DEFAULT_ALL);

		int id = DeviceUtils.getResourceId("drawable","icon");
		builder.setSmallIcon(id);
		notificationManager.notify(1, builder.build());
	}
}
