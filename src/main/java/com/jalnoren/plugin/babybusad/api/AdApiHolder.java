/*
 * Hands out two AdApi proxies, each created on first request and then kept; the welfare one comes
 * from getRetrofit and the promote one from getScalarsRetrofit.
 */
package com.jalnoren.plugin.babybusad.api;

import com.jalnoren.download.RetrofitClient;

public class AdApiHolder {
    private static AdApi promoteApi;
    private static AdApi welfareApi;

    public static AdApi getWelfareApi() {
        if (welfareApi == null) {
            // Null is checked again under the class lock, so only the first caller creates the
            // proxy.
            synchronized (AdApiHolder.class) {
                if (welfareApi == null) {
                    welfareApi = RetrofitClient.getRetrofit().create(AdApi.class);
                }
            }
        }
        return welfareApi;
    }

    public static AdApi getPromoteApi() {
        if (promoteApi == null) {
            synchronized (AdApiHolder.class) {
                if (promoteApi == null) {
                    promoteApi = RetrofitClient.getScalarsRetrofit().create(AdApi.class);
                }
            }
        }
        return promoteApi;
    }
}
