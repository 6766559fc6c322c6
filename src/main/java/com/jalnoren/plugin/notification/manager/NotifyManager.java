/*
 * Singleton that fetches a push "welcome" entry and later posts it as a system notification.
 * checkAndRequest only fetches when more than seven days have passed since the last notification
 * and WiFi is connected. requestNotifyInfo sets up notificationManager and enqueues the request;
 * its callback keeps the first entry whose app key is not installed. showNotification needs both
 * notificationManager and notifyInfo set, posts the notification and restarts the weekly clock.
 * The notification's click target is chosen from the entry's type.
 */
package com.jalnoren.plugin.notification.manager;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.jalnoren.app.App;
import com.jalnoren.plugin.notification.api.NotifyApi;
import com.jalnoren.plugin.notification.bean.NotifyBean;
import com.jalnoren.plugin.notification.bean.NotifyInfo;
import com.jalnoren.plugin.notification.receiver.ClickService;
import com.jalnoren.util.AgeUtils;
import com.jalnoren.util.AppUtil;
import com.jalnoren.util.DeviceUtils;
import com.jalnoren.util.KeychainStore;
import com.jalnoren.util.NetworkUtils;
import com.jalnoren.util.ServerUrls;
import com.jalnoren.download.ApiCallback;

import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 推送通知管理类
 */
public class NotifyManager {


    /***********推送通知类型************/
    public static class NotifyType {
        //点击后打开Activity
        public static String TYPE_ACTIVITY = "0";
        //点击后启动ClickService，并附带应用信息
        public static String TYPE_SERVICE = "1";
        //点击后启动ClickService
        public static String TYPE_SERVICE_APP = "2";
    }

    /**
     * A fixed id, so each new notification replaces the one shown before it.
     */
    private int notifyId = 100;
    public NotificationManager notificationManager;
    /**
     * Every PendingIntent shares this request code and uses FLAG_UPDATE_CURRENT, so a newer
     * ClickService intent overwrites the extras of an earlier one.
     */
    private int requestCode = 1;
    private int pendingFlags = PendingIntent.FLAG_UPDATE_CURRENT;
    /**
     * Written by the request callback and read by showNotification and the intent builders. Null
     * until a response with status "1" contains at least one app that is not installed.
     */
    private NotifyInfo notifyInfo;
    private Notification.Builder builder;


    private NotifyManager() {
    }


    public static NotifyManager getInstance() {
        return Holder.INSTANCE;
    }


    /**
     * The instance is created on the first getInstance call, and the JVM's class initialisation
     * makes that creation thread-safe.
     */
    private static class Holder {
        private static final NotifyManager INSTANCE = new NotifyManager();
    }



    /**
     * 从数据列表中找到第一个包名未安装过的
     */
    private NotifyInfo pickUnshown(List<NotifyInfo> datas) {
        // Returns null for a null or empty list, or when every app is installed. Example: keys
        // [installed A, missing B] return B's entry.
        if (datas != null && datas.size() > 0) {
            for (int i = 0; i < datas.size(); i++) {
                String key = datas.get(i).getAppKey();
                if (AppUtil.isAppInstalled(key)) {
                    continue;
                } else {
                    return datas.get(i);
                }
            }
        }
        return null;
    }

    private boolean isRequestDue() {
        String timeStr = KeychainStore.getInstance().get("notify_time");
        // A missing or empty timestamp counts as 0, so the first check is always due.
        if (timeStr == null || ("").equals(timeStr)) {
            timeStr = "0";
        }
        long now = System.currentTimeMillis();
        long lastTime = Long.parseLong(timeStr);
        // 7*24*3600*1000 = 604,800,000 ms, which still fits in an int. The comparison is strict,
        // so exactly seven days is not yet due.
        return now - lastTime > 7 * 24 * 3600 * 1000;
    }

    // 获取请求的完整URL地址
    private String getWelcomeUrl() {
        return ServerUrls.getApiServerUrl() + "api.php/v2/get_push_welcome";
    }

    /**
     * 创建跳转链接
     */
    public PendingIntent createServiceIntent() {
        // Carries only type and link, with no app key or name.
        Intent intent = new Intent(App.getInstance().context, ClickService.class);
        intent.putExtra("type", notifyInfo.getType());
        intent.putExtra("url", notifyInfo.getLink());
        return PendingIntent.getService(App.getInstance().context, requestCode, intent, pendingFlags);
    }

    /**
     * 创建包含参数的跳转链接
     */
    public PendingIntent createServiceIntentWithApp() {
        Intent intent = new Intent(App.getInstance().context, ClickService.class);
        intent.putExtra("type", notifyInfo.getType());
        intent.putExtra("url", notifyInfo.getLink());
        intent.putExtra("appKey", notifyInfo.getAppKey());
        intent.putExtra("appName", notifyInfo.getAppName());
        return PendingIntent.getService(App.getInstance().context, requestCode, intent, pendingFlags);
    }


    /**
     * 展示通知
     */
    public void showNotification() {
        // Returns quietly when no entry has been fetched.
        if (notifyInfo == null) {
            return;
        }
        builder = new Notification.Builder(App.getInstance().context);
        // createClickIntent returns null for an unknown type, leaving the notification without a
        // click action.
        builder.setContentTitle(notifyInfo.getTitle())
                .setContentText(notifyInfo.getIntro())
                .setContentIntent(createClickIntent())
                .setAutoCancel(true)
                .setTicker(notifyInfo.getTitle())
                .setDefaults(Notification.DEFAULT_ALL)
                .setWhen(System.currentTimeMillis());// 系统当前时间
        if (App.getInstance().useAppIcon) {
            builder.setSmallIcon(DeviceUtils.getResourceId("drawable", "app_icon"));
        } else {
            builder.setSmallIcon(DeviceUtils.getResourceId("drawable", "icon"));
        }
        // Relies on initNotificationManager having already run; requestNotifyInfo calls it.
        notificationManager.notify(notifyId, builder.build());
        // The timestamp is written only after posting, so the seven-day wait counts from the last
        // notification shown, not from the last request.
        KeychainStore.getInstance().put("notify_time", String.valueOf(System.currentTimeMillis()));
    }

    /**
     * 请求数据
     */
    public void requestNotifyInfo() {
        initNotificationManager();
        String ageLevel = AgeUtils.getAgeLevel();
        String url = getWelcomeUrl();
        String channel = App.getInstance().channel;
        String protocolVersion = "2";
        String osCode = "" + DeviceUtils.getLanguageCode();
        NotifyApi.getApi().requestNotify(url, protocolVersion, channel, osCode, ageLevel)
                .enqueue(new ApiCallback<NotifyBean>() {
                    @Override
                    public void onSuccess(Call<NotifyBean> call,
                                          Response<NotifyBean> response) {
                        // 获取数据成功,记录待展示的推送信息
                        if ("1".equals(response.body().getStatus())) {
                            notifyInfo = pickUnshown(response.body().getData());
                        }
                    }

                    // Errors are ignored; notifyInfo keeps its earlier value.
                    @Override
                    public void onError(String error) {
                    }
                });
    }

    /**
     * 距上次通知超过七天且连接WiFi时请求推送数据
     */
    public void checkAndRequest() {
        if (isRequestDue() && NetworkUtils.isWifiConnected()) {
            requestNotifyInfo();
        }
    }

    /**
     * 获取系统通知服务
     */
    public void initNotificationManager() {
        notificationManager = (NotificationManager) App.getInstance().context.getSystemService(Context.NOTIFICATION_SERVICE);
    }




    /**
     * 创建点击意图
     */
    public PendingIntent createClickIntent() {
        // Type "0" opens an activity. "2" gives the plain service intent, and "1" gives the
        // service intent that also carries appKey and appName.
        String type = notifyInfo.getType();
        if (NotifyType.TYPE_ACTIVITY.equals(type)) {
            return createActivityIntent();
        } else if (NotifyType.TYPE_SERVICE_APP.equals(type)) {
            return createServiceIntent();
        } else if (NotifyType.TYPE_SERVICE.equals(type)) {
            return createServiceIntentWithApp();
        } else {
            return null;
        }
    }

    /**
     * 创建跳转链接
     */
    public PendingIntent createActivityIntent() {
        Intent intent = new Intent();
        return PendingIntent.getActivity(App.getInstance().context, requestCode, intent, pendingFlags);
    }
}
