package com.app.info;

import android.content.Context;

final class DeviceInfo {

    static String getAppId(Context context) {
        return AnalyticsConfig.getAppId(context);
    }

    /** The app's package name. */
    static String getAppKey(Context context) {
        return PackageInfoHelper.getInstance().getPackageName(context);
    }

    static String getCountry(Context context) {
        return context.getResources().getConfiguration().locale.getCountry();
    }

    static String getHost() {
        return "info.example";
    }
}
