/*
 * Builds one Retrofit implementation of BabyinfoApi from the shared RetrofitClient on first use,
 * inside a class-level lock, and returns that same object on every later call.
 */
package com.jalnoren.plugin.wxbusiness.api;

import com.jalnoren.download.RetrofitClient;

public class ApiHolder {
    private static BabyinfoApi instance = null;
    public static BabyinfoApi getApi() {
        if (instance == null) {
            synchronized (ApiHolder.class) {
                if (instance == null) {
                    instance = RetrofitClient.getRetrofit().create(BabyinfoApi.class);
                }
            }
        }
        return instance;
    }
}
