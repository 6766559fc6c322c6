package com.baidu.autoupdatesdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the Baidu auto-update SDK (not served by any registry): asks the update server
 * (the backend stand-in) for the newest version of the app's package, compares it with the
 * installed version and answers on the main thread; the UI action shows its update dialog.
 */
public class BDAutoUpdateSDK {

    private static final String CHECK_URL = "http://update.sdk-host.example/autoupdate/check?package=";

    /** Silent check: the callback gets the newer version, or nulls when there is none. */
    public static void cpUpdateCheck(final Context context, final CPCheckUpdateCallback callback) {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                AppUpdateInfo info = null;
                try {
                    String pkg = context.getPackageName();
                    int installed = context.getPackageManager().getPackageInfo(pkg, 0).versionCode;
                    HttpURLConnection connection = (HttpURLConnection) new URL(CHECK_URL + pkg).openConnection();
                    if (connection.getResponseCode() == 200) {
                        try (InputStream in = connection.getInputStream()) {
                            JSONObject newest = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
                            if (newest.optInt("versionCode") > installed) {
                                info = new AppUpdateInfo(newest.getString("versionName"), newest.getString("url"));
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                final AppUpdateInfo answer = info;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onCheckUpdateCallback(answer, null);
                    }
                });
            }
        }).start();
    }

    /** Check with the SDK's own UI: a dialog offers a newer version; the callback hears the check has finished. */
    public static void uiUpdateAction(final Activity activity, final UICheckUpdateCallback callback) {
        cpUpdateCheck(activity, (info, forInstall) -> {
            callback.onCheckComplete();
            if (info != null && !activity.isFinishing()) {
                new AlertDialog.Builder(activity)
                        .setTitle("发现新版本 " + info.appVersionName)
                        .setMessage(info.getAppUrl())
                        .setPositiveButton("立即更新", (dialog, which) -> activity.startActivity(
                                new Intent(Intent.ACTION_VIEW, Uri.parse(info.getAppUrl()))))
                        .setNegativeButton("以后再说", null)
                        .show();
            }
        });
    }
}
