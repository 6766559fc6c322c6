/*
 * Sets up the base loader for interstitial ads. The constructor sets the log tag and folder name
 * and passes 3 to initAge. After parsing, only the common and age-specific lists are kept. A bean
 * whose file exists goes to setLocalImage. A bean without one is downloaded, and on success its
 * modified time is saved and handleCurrentType continues the work.
 */
package com.jalnoren.plugin.babybusad.adloader;

import com.jalnoren.plugin.babybusad.bean.ADDateBean;
import com.jalnoren.plugin.babybusad.bean.ADDetailBean;
import com.jalnoren.plugin.babybusad.bean.ADJsonBean;
import com.jalnoren.util.Logger;
import com.jalnoren.download.DownloadInfo;

/**
 * 描述：插屏
 */
public class InterstitialAd extends AdLoader {
    public InterstitialAd() {
        logTag = "插屏";
        ageFolderName = "infix/";
        initAge(3);
    }

    /**
     * Json 解析成功
     */
    @Override
    protected void onJsonParsed(ADJsonBean bean) {
        jsonCommonBeans = bean.getCommon();
        jsonSpecageBeans = bean.getSpecage();
    }

    /**
     * 单个 Bean 本地文件存在
     */
    @Override
    protected void onBeanReady(ADDetailBean bean) {
        Logger.logErrorWithTag(logTag, "文件存在 = " + bean.getRelativePath());
        Logger.logErrorWithTag(logTag, "文件存在 = " + bean.getAppKey());
        setLocalImage(bean);
    }

    /**
     * 单个 Bean 本地文件不存在
     */
    @Override
    protected void onBeanNotReady(ADDetailBean bean) {
        Logger.logErrorWithTag(logTag, "文件不存在");
        // No folder argument is given here. The failure branch only logs, so a failed download
        // neither saves a time nor calls handleCurrentType.
        downloadImage(bean, null, new DownloadCallback() {

            @Override
            public void onStart(ADDetailBean bean) {
            }

            @Override
            public void onSuccess(ADDetailBean bean, DownloadInfo downloadInfo) {
                Logger.logErrorWithTag(logTag, "图片下载完成");
                // The time is saved before handleCurrentType runs, the same order the shutdown
                // loader uses.
                saveModifiedTime(bean);
                handleCurrentType();
            }

            @Override
            public void onFail(ADDetailBean bean, DownloadInfo downloadInfo) {
                Logger.logErrorWithTag(logTag, "图片下载失败");
            }
        });
    }

    /**
     * 时间数据准备完毕
     */
    @Override
    protected void onDateBeanReady(ADDateBean dateBean) {
        setSelfadDate(dateBean);
    }

    /**
     * 广告数量准备完毕
     */
    @Override
    protected void onAdCountReady() {
        loadAdQueues();
    }
}
