package com.jalnoren.plugin.babybuspush;

import android.content.Intent;

import com.jalnoren.download.ApkDownloader;
import com.jalnoren.lifecycle.ActivityLifecycleHandler;
import com.jalnoren.util.AppUtil;
import com.jalnoren.util.Logger;

/**
 * 推送广告插件：打开推送的应用，未安装时下载安装
 */
public class PluginJalnorenPush extends ActivityLifecycleHandler {

    /**
     * Opens the pushed app (package bpId) at activityName when it is installed, else downloads
     * and installs its APK from installUrl. duration has no use here: nothing is shown for a time.
     */
    public void showJalnorenPushAd(String bpId, String installUrl, String duration, String activityName) {
        if (AppUtil.isAppInstalled(bpId)) {
            Intent intent = new Intent();
            intent.setClassName(bpId, activityName);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                activity.startActivity(intent);
            } catch (Exception e) {
                Logger.logException(e);
            }
        } else {
            ApkDownloader.getInstance().downloadApk(installUrl, bpId, bpId, "");
        }
    }

    @Override
    protected void onResume() {
    }

    @Override
    protected void onPause() {
    }

    @Override
    public void onCreate() {
    }

    @Override
    public void onDestory() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onFinish() {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
