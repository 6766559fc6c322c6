/*
 * Exposes resource and APK downloads to the engine. Resource downloads go through
 * ResourceDownloader, and their progress is read back from the "progress" preference; APK work
 * goes through the ApkDownloader singleton. The last resource request is kept in fields, so
 * resumeDownload can start it again after pauseDownload.
 */
package com.jalnoren.plugin.download;

import android.content.Intent;

import com.jalnoren.api.ApiServices;
import com.jalnoren.download.ApkDownloader;
import com.jalnoren.lifecycle.ActivityLifecycleHandler;
import com.jalnoren.plugin.download.manager.ResourceDownloader;
import com.jalnoren.util.Logger;
import com.jalnoren.util.PrefsUtils;
import com.jalnoren.util.ServerUrls;

/**
 * 下载插件：资源下载与解压、apk 下载与安装
 */
public class PluginDownload extends ActivityLifecycleHandler {

    /**
     * The last request passed to downloadFromServer; all three are null until it is first called.
     */
    private String url;
    private String savePath;
    private String suffixName;

    /**
     * 下载进度：0–100，-1 为失败
     */
    public Integer getDownloadProcess() {
        // Reads the preference as text and converts it, so when no value has been stored yet the
        // result is 0.
        return Integer.valueOf(PrefsUtils.getStringPref("progress", "0"));
    }

    /**
     * 从服务器获取应用的下载地址，失败时为 ""
     */
    public String getUrlFromServer(String appKey, Integer appType) {
        // execute runs the request synchronously on the calling thread; any error is logged and
        // gives "".
        try {
            String body = ApiServices.getPlainApi().getUrlText(ServerUrls.getApiUrl()
                    + "api.php/v2/get_app_url?app_key=" + appKey + "&app_type=" + appType).execute().body();
            // A missing body also gives "", and a body such as " url\n" is trimmed to "url".
            return body == null ? "" : body.trim();
        } catch (Exception e) {
            Logger.logException(e);
            return "";
        }
    }

    public void downloadFromServer(String url, String savePath, String suffixName) {
        this.url = url;
        this.savePath = savePath;
        this.suffixName = suffixName;
        ResourceDownloader.startDownload(url, savePath, suffixName);
    }

    public void pauseDownload() {
        ResourceDownloader.cancelDownload();
    }

    /**
     * Starts the last download again; it goes on from the bytes already saved.
     */
    public void resumeDownload() {
        // Before any download there is nothing to resume, so the call does nothing.
        if (url != null) {
            ResourceDownloader.startDownload(url, savePath, suffixName);
        }
    }

    public void unzip(String path) {
        ResourceDownloader.unzipResource(path);
    }

    public void downloadApk(String key, String url, String name) {
        ApkDownloader.getInstance().downloadApk(url, key, name, "");
    }

    public void downloadApp(String key, String url) {
        // The app key also serves as the name argument passed to the downloader.
        ApkDownloader.getInstance().downloadApk(url, key, key, "");
    }

    public void installWonderlandApk(String path) {
        ApkDownloader.getInstance().installApk(activity, path);
    }

    @Override
    public void onCreate() {
        // Its handlers belong to the thread that first asks for it: the main thread.
        ApkDownloader.getInstance();
    }

    @Override
    protected void onResume() {
    }

    @Override
    protected void onPause() {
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
