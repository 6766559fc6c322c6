package com.jalnoren.plugin.babybusad;

import android.app.Activity;
import android.content.Intent;

import com.jalnoren.app.App;
import com.jalnoren.lifecycle.ActivityLifecycleHandler;
import com.jalnoren.plugin.babybusad.manager.AdManager;
import com.jalnoren.plugin.webview.activity.WebADActivity;
import com.jalnoren.util.FileUtils;

/**
 * 自有广告插件：预加载各广告位，向引擎提供广告数据
 */
public class PluginJalnorenAd extends ActivityLifecycleHandler {

    /**
     * Folders under the SD card root for third-party ads, own ads and the slots' JSON files, used
     * when App.writeSDCard is set.
     */
    public static final String AD_FOLDER_PUB = FileUtils.appDirName + "v4bbgg/";
    public static final String SELFAD_FOLDER_PUB = FileUtils.appDirName + "v4bbzmt/";
    public static final String JSON_FOLDER_PUB = FileUtils.appDirName + "bbdata/";

    /**
     * Loads every slot; AdPluginLoader calls it once the switches are known.
     */
    public void startUp() {
        AdManager.getInstance().startAdFlow();
    }

    public String getADData(Integer type) {
        return AdManager.getInstance().getAdUrlByType(type);
    }

    public void writeShowTime(String sign, String time) {
        AdManager.getInstance().recordShowTime(sign, time);
    }

    public String getShowTime(String sign) {
        return AdManager.getInstance().getCachedValue(sign);
    }

    /**
     * Plays the video of the current bottom-left ad (type 4) in BBAdVideoActivity.
     */
    public void addAdVideoView() {
        AdManager.getInstance().playVideoAd();
    }

    /**
     * Opens the web page or source code of the current ad of the type in the web ad screen.
     */
    public void addAdWebView(Integer type) {
        AdManager.getInstance().openAdWebView(type);
    }

    /**
     * Closes the web ad screen that addAdWebView opened, when it is the current screen.
     */
    public void removeWebView() {
        Activity current = App.getInstance().getCurrentActivity();
        if (current instanceof WebADActivity) {
            current.finish();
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
