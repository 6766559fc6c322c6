package com.jalnoren.util;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.jalnoren.app.App;

/**
 * 应用工具类：其他应用的安装与打开
 */
public class AppUtil {

    public static boolean isAppInstalled(String packageName) {
        try {
            App.getInstance().getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Starts the app's launcher activity from the current activity; with finishSelf the current
     * activity closes behind it. Returns false when the app has no launcher activity.
     */
    public static boolean openApp(String packageName, boolean finishSelf) {
        Intent intent = App.getInstance().getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent == null) {
            Logger.logError("openApp: no launcher activity in " + packageName);
            return false;
        }
        Activity activity = App.getInstance().getCurrentActivity();
        activity.startActivity(intent);
        if (finishSelf) {
            activity.finish();
        }
        return true;
    }
}
