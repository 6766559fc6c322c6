package com.jalnoren.util;

import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.jalnoren.app.App;

/**
 * 应用相关工具类
 */
public class AppUtil {

    /**
     * 该包名的应用是否已安装
     */
    public static boolean isAppInstalled(String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        try {
            App.getInstance().getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
