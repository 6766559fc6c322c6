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

	/**
	 * The intent built below carries no extras, so pendingData is available only through this
	 * field.
	 */
	public static String lastPendingData;

	/**
	 * 组装PendingIntent，将推送的内容传递到NoticeReceiver中进行处理
	 */
	private static PendingIntent createPendingIntent(int flag){
		Intent intent = new Intent(App.getInstance(), NoticeReceiver.class);
		// The request code is fixed at 1, so every call gets the same PendingIntent, and notify id
		// 1 replaces the previous notification.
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
		android.support.b.b.ag.d builder = new android.support.b.b.ag.d(App.getInstance().mainActivity);
		builder.do__9(title).
			if__2(content).
			do__7(createPendingIntent(16)).
			do__6(System.currentTimeMillis()).
			for_(0).
			if__3(true).
			do__10(false).
			if_(Notification.DEFAULT_ALL);

		// The small icon is looked up by name as drawable "icon".
		int id = DeviceUtils.getResourceId("drawable","icon");
		builder.do__4(id);
		notificationManager.notify(1, builder.do__3());
	}
}
