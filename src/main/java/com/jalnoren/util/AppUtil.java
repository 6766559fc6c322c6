package com.jalnoren.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.jalnoren.app.App;
import com.jalnoren.app.AppConfig;
import com.jalnoren.download.ApkDownloader;

/**
 * 应用相关工具：安装状态、版本、安装包、对话框
 */
public class AppUtil {

    public static boolean isAppInstalled(String packageName) {
        return packageName != null && MarketLauncher.isPackageInstalled(App.getInstance(), packageName);
    }

    /**
     * Starts the installed app from the engine's activity, in a new task when asked.
     */
    public static void openLocalApp(String packageName, boolean newTask) {
        Intent intent = App.getInstance().getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent != null) {
            if (newTask) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            App.getInstance().mainActivity.startActivity(intent);
        }
    }

    /**
     * Opens an app's web page from the engine's activity.
     */
    public static void openAppPage(String url, int requestCode) {
        App.getInstance().mainActivity.startActivityForResult(new Intent(Intent.ACTION_VIEW, Uri.parse(url)), requestCode);
    }

    /**
     * The installed version code of the package, 0 when it is not installed.
     */
    public static int getVersionCode(String packageName) {
        try {
            return App.getInstance().getPackageManager().getPackageInfo(packageName, 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    /**
     * Opens the installer for the APK a download saved for this package (apkDir/package.apk).
     */
    public static void installApk(String packageName) {
        ApkDownloader.getInstance().installApk(App.getInstance(), AppConfig.apkDir + packageName + ".apk");
    }

    /**
     * Whether this build's app key is written with underscores for dots; the keys of the apps it
     * downloads then are too.
     */
    public static boolean isUnderscoreAppKey() {
        return App.getInstance().appKey.contains("_");
    }

    public static void showDialog(Context context, int iconId, String title, String message,
                                  DialogInterface.OnClickListener positive, DialogInterface.OnClickListener negative) {
        new AlertDialog.Builder(context).setIcon(iconId).setTitle(title).setMessage(message)
                .setPositiveButton(android.R.string.ok, positive)
                .setNegativeButton(android.R.string.cancel, negative).show();
    }
}
