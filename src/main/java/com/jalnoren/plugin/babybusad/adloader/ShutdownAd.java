/*
 * Loads shutdown ads using the same flow as the interstitial loader. Parsing keeps the common and
 * age-specific lists, a bean with a local file goes to setLocalImage, and a bean without one is
 * downloaded. Download start and completion each send an analytics event through sendTypedEvent.
 * On success the modified time is saved, handleCurrentType continues, and only then does the done
 * event go out. A failed download is only logged.
 */
package com.jalnoren.plugin.babybusad.adloader;

import com.jalnoren.plugin.babybusad.bean.ADDateBean;
import com.jalnoren.plugin.babybusad.bean.ADDetailBean;
import com.jalnoren.plugin.babybusad.bean.ADJsonBean;
import com.jalnoren.util.Logger;
import com.jalnoren.download.DownloadInfo;

/**
 * 描述：退屏
 */
public class ShutdownAd extends AdLoader {
    public ShutdownAd() {
        logTag = "退屏";
        ageFolderName = "shutdown/";
        initAge(2);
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
        downloadImage(bean, null, new DownloadCallback() {

            @Override
            public void onStart(ADDetailBean bean) {
                // The start event is sent when the download starts, before it completes.
                sendDownloadStartEvent(bean);
            }

            @Override
            public void onSuccess(ADDetailBean bean, DownloadInfo downloadInfo) {
                Logger.logErrorWithTag(logTag, "图片下载完成 ＝ " + bean.getId());
                // The time is saved before handleCurrentType continues, and before sendDownloadDoneEvent
                // sends the completion event.
                saveModifiedTime(bean);
                handleCurrentType();
                sendDownloadDoneEvent(bean);
            }

            @Override
            public void onFail(ADDetailBean bean, DownloadInfo downloadInfo) {
                Logger.logErrorWithTag(logTag, "图片下载失败");
            }
        });
    }

    /**
     * Final, so a subclass cannot change which event id is sent at download start.
     */
    final void sendDownloadStartEvent(ADDetailBean bean) {
        sendTypedEvent("82e62458abc545419d02c0af81770de5", bean);
    }

    /**
     * Final for the same reason, and sent with the bean after the work for that bean has moved on.
     */
    final void sendDownloadDoneEvent(ADDetailBean bean) {
        sendTypedEvent("2a702fa94ac54b44894167896c8dc867", bean);
    }

    /**
     * 时间数据准备完毕
     */
    @Override
    protected void onDateBeanReady(ADDateBean dateBean) {
        // Date data goes to setSelfadDate. Once the counts are ready, loadAdQueues builds the
        // queues.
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
