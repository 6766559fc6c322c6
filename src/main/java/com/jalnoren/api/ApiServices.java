/*
 * Lazily creates two ApiService proxies, one from RetrofitClient.getRetrofit and one from
 * RetrofitClient.getScalarsRetrofit, and hands out the same instance on every later call.
 */
package com.jalnoren.api;

import com.jalnoren.download.RetrofitClient;

/**
 * 职责：提供 ApiService 单例（双接口访问入口）
 */
public class ApiServices {

    private static ApiService plainApi;
    private static ApiService secureApi;

    public static ApiService getSecureApi() {
        if (secureApi == null) {
            // The second null check inside the class lock stops two threads that both saw null
            // from each creating a proxy.
            synchronized (ApiServices.class) {
                if (secureApi == null) {
                    secureApi = RetrofitClient.getRetrofit().create(ApiService.class);
                }
            }
        }
        return secureApi;
    }

    public static ApiService getPlainApi() {
        if (plainApi == null) {
            synchronized (ApiServices.class) {
                if (plainApi == null) {
                    plainApi = RetrofitClient.getScalarsRetrofit().create(ApiService.class);
                }
            }
        }
        return plainApi;
    }
}
