/*
 * Bridges update checks to the BDAutoUpdateSDK through static methods that post their work to the
 * UI thread of one remembered activity. onCreate stores that activity, so it must run before
 * getUpdateInfo or selfUpdate, which otherwise dereference a null activity. getUpdateInfo runs a
 * silent check and hands the listener a download URL. selfUpdate reads the installed package's
 * version, can show a shared indeterminate progress dialog, and lets the SDK drive its own update
 * UI. The package name and version fields are static, whichever of those two methods ran last
 * overwrites them, and the getters simply return them.
 */
package com.ralbetec.jalnoren.plugins;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.jalnoren.lifecycle.ActivityLifecycleHandler;
import com.jalnoren.util.ToastUtils;
import com.baidu.autoupdatesdk.AppUpdateInfo;
import com.baidu.autoupdatesdk.AppUpdateInfoForInstall;
import com.baidu.autoupdatesdk.BDAutoUpdateSDK;
import com.baidu.autoupdatesdk.CPCheckUpdateCallback;
import com.baidu.autoupdatesdk.UICheckUpdateCallback;
import com.ralbetec.jalnoren.listeners.AppUpdateListener;

public class PluginAppUpdate extends ActivityLifecycleHandler {
    /**
     * Shared across selfUpdate calls and dismissed by MyUICheckUpdateCallback; it is rebuilt only
     * when the current activity changes.
     */
    private static ProgressDialog progressDialog;
    /**
     * Defaults until a call overwrites them: getUpdateInfo sets packageName and versionCode, and
     * selfUpdate sets all three.
     */
    private static String packageName = "";
    private static String versionName = "1.0";
    private static int versionCode = 1;
    private static Activity currentActivity;

    @Override
    public void onCreate() {
        // activity comes from ActivityLifecycleHandler; every static method below posts to this
        // stored activity, so a later onCreate redirects them all.
        PluginAppUpdate.currentActivity = activity;
    }

    public static void getUpdateInfo(final String packageName , final int versionCode , String NAPP_ID , String UKEY ,int NVERSION , final AppUpdateListener listener) {
        currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // 百度检查更新
                PluginAppUpdate.packageName = packageName;
                PluginAppUpdate.versionCode = versionCode;
                // The listener gets the reported app URL, or an empty string when the SDK passes
                // null update info, so callers test for empty rather than null.
                BDAutoUpdateSDK.cpUpdateCheck(currentActivity,
                        new CPCheckUpdateCallback() {
                            @Override
                            public void onCheckUpdateCallback(AppUpdateInfo
                                                                      appUpdateInfo, AppUpdateInfoForInstall appUpdateInfoForInstall) {
                                if(appUpdateInfo!=null)
                                {

                                    listener.onCheckComplete(appUpdateInfo.getAppUrl());
                                }
                                else{
                                    listener.onCheckComplete("");
                                }
                            }
                        });
            }
        });
    }

    /**
     * Returns the caller's code from getUpdateInfo or the installed code from selfUpdate,
     * whichever ran last, or 1 before either.
     */
    public static int getVersionCode() {
        return versionCode;
    }

    public static String getVersionName() {
        return versionName;
    }

    public static void selfUpdate(int type, final boolean show) {
        currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                try {
                    // Refreshes the shared statics from the installed package; if the lookup
                    // throws, the previous values stay and the update flow still continues.
                    packageName = currentActivity.getPackageName();
                    PackageInfo pi = currentActivity.getPackageManager().getPackageInfo(packageName, 0);

                    versionName = pi.versionName;
                    versionCode = pi.versionCode;

                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }

                // One dialog per activity is shared across calls. It is built even when show is
                // false, so a later call with show=true can reuse it.
                if (progressDialog == null || progressDialog.getOwnerActivity() != currentActivity) {
                    progressDialog = new ProgressDialog(currentActivity);
                    progressDialog.setOwnerActivity(currentActivity);
                    progressDialog.setIndeterminate(true);
                }
                if (show) {
                    progressDialog.show();
                }


                // 百度检查更新
                BDAutoUpdateSDK.uiUpdateAction(currentActivity, new MyUICheckUpdateCallback(show));
            }
        });


    }

    /**
     * Reads the static progressDialog when the SDK calls back, so it acts on whichever dialog is
     * current at that moment.
     */
    static class MyUICheckUpdateCallback implements UICheckUpdateCallback {
        boolean show;

        MyUICheckUpdateCallback(boolean show) {
            this.show = show;
        }

        @Override
        public void onCheckComplete() {
            if (show) {
                progressDialog.dismiss();
                ToastUtils.showLongToast("检查更新完成");
            }
        }
    }

    /**
     * These lifecycle overrides are empty, so nothing here reacts to resume, pause, stop, finish,
     * destroy or activity results.
     */
    @Override
    protected void onResume() {
    }

    @Override
    public void onDestory() {

    }

    // 以下生命周期函数与百度无关
    @Override
    protected void onPause() {
    }

    @Override
    public void onFinish() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onStop() {

    }

    public static String getPackageName() {
        return packageName;
    }
}
