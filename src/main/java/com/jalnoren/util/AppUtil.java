package com.jalnoren.util;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.jalnoren.app.App;

/**
 * 应用相关工具类
 */
public class AppUtil {

    public static boolean isAppInstalled(String packageName) {
        return getPackageInfo(packageName) != null;
    }

    /** The installed app's version code, or 0 when it is not installed. */
    public static int getVersionCode(String packageName) {
        PackageInfo info = getPackageInfo(packageName);
        return info == null ? 0 : info.versionCode;
    }

    private static PackageInfo getPackageInfo(String packageName) {
        try {
            return App.getInstance().getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
