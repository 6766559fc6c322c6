/*
 * Lazily builds one NotifyService from the shared Retrofit client, creating it under a class lock
 * and checking for null again inside the lock.
 */
package com.jalnoren.plugin.notification.api;

import com.jalnoren.download.RetrofitClient;

/**
 * 用户创建用于请求网络的api
 */
public class NotifyApi {
    private static NotifyService api = null;


    public static NotifyService getApi() {
        if (api == null) {
            synchronized (NotifyApi.class) {
                if (api == null) {
                    api = RetrofitClient.getRetrofit().create(NotifyService.class);
                }
            }
        }
        return api;
    }
}
