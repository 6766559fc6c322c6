package com.jalnoren.util;

import android.content.pm.PackageManager;

import com.jalnoren.app.App;

/**
 * 应用安装相关工具
 */
public class AppUtil {

    public static boolean isAppInstalled(String packageName) {
        try {
            App.getInstance().getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException | NullPointerException e) {
            return false;
        }
    }
}
