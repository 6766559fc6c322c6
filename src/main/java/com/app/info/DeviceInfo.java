/*
 * Static lookups of app and device facts: the package name through PackageInfoHelper, the current
 * configuration's country code, and the fixed analytics host name.
 */
package com.app.info;

import android.content.Context;

final class DeviceInfo {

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
