package com.jalnoren.plugin.webview;

import android.content.Intent;

import com.jalnoren.app.App;
import com.jalnoren.lifecycle.ActivityLifecycleHandler;
import com.jalnoren.plugin.webview.activity.WebADActivity;
import com.jalnoren.util.MarketLauncher;

/**
 * 功能：链接、应用市场与网页广告
 */
public class PluginWebView extends ActivityLifecycleHandler {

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

    /**
     * Opens the installed app packageName, or else, by channel and goPage (1 download the APK
     * from url, 2 store page, 4 web page url), its store page or download.
     */
    public void openLink(String url, String packageName, String appName, String statInfo, Integer goPage) {
        MarketLauncher.openLink(url, packageName, appName, statInfo, goPage);
    }

    public void giveMePraise(String packageName) {
        MarketLauncher.giveMePraise(packageName);
    }

    /**
     * Opens the app packageName if installed, else its store page; ad links take the same way.
     */
    public void openPageLink(String packageName, Boolean isAd) {
        MarketLauncher.openLink(null, packageName, null, null, 2);
    }

    public Boolean existsApk(String packageName) {
        return MarketLauncher.isPackageInstalled(App.getInstance(), packageName);
    }

    /**
     * Store page of packageName; ApkDownloader calls it on a fresh instance when a download fails.
     */
    public void openMarket(String packageName) {
        MarketLauncher.openMarketUri(packageName);
    }

    /**
     * Shows the web page screen with the page at url or, if given, the HTML sourceCode;
     * vertiser labels its show and stay events.
     */
    public void openAdWebView(String url, String sourceCode, String vertiser) {
        Intent intent = new Intent(App.getInstance(), WebADActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("sourceCode", sourceCode);
        intent.putExtra("vertiser", vertiser);
        App.getInstance().mainActivity.startActivity(intent);
    }

    /**
     * The page screen has no title bar, so title is not shown.
     */
    public void openWebNavigator(String url, Integer title) {
        openAdWebView(url, null, null);
    }

    /**
     * Shows the page name shipped in the app's assets; the screen always carries the ad label.
     */
    public void openLocalLink(String name, Boolean isShowAdImagePlay) {
        openAdWebView("file:///android_asset/" + name, null, null);
    }
}
