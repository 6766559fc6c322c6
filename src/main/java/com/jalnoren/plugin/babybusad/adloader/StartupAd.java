/*
 * Loads startup ads. Unlike the other kinds here, it keeps four parsed lists: filtered ads,
 * channel-filtered independent ads, common beans and age-specific beans, and it loads them all
 * through loadAllQueues. A bean without a local file is downloaded. On success its modified time
 * is saved and handleNextData is called. Start, success and failure each send an analytics event
 * chosen by ad type. getCachedData tries the ad cache, then the independent cache, then
 * getLocalAdData, and returns the first non-empty result.
 */
package com.jalnoren.plugin.babybusad.adloader;

import android.text.TextUtils;

import com.jalnoren.plugin.babybusad.bean.ADDateBean;
import com.jalnoren.plugin.babybusad.bean.ADDetailBean;
import com.jalnoren.plugin.babybusad.bean.ADJsonBean;
import com.jalnoren.util.Logger;
import com.jalnoren.util.PrefsUtils;
import com.jalnoren.download.DownloadInfo;

/**
 * 描述：开屏
 */
public class StartupAd extends AdLoader {
    public StartupAd() {
        logTag = "开屏";
        ageFolderName = "startup/";
        initAge(1);
    }

    /**
     * Json 解析成功
     */
    @Override
    protected void onJsonParsed(ADJsonBean bean) {
        jsonAdBeans = filterAvailable(bean.getAd());
        // Independent beans are filtered by channel, while the ad list goes through
        // filterAvailable.
        jsonIndeBeans = filterChannel(bean.getInde());
        jsonCommonBeans = bean.getCommon();
        jsonSpecageBeans = bean.getSpecage();
    }

    /**
     * 获取当前广告的打开链接，没有则返回空字符串
     */
    public String getCurrentOpenUrl() {
        // pickedBean may be null. An empty string then means there is no open link.
        return pickedBean != null ? pickedBean.getOpenUrl() : "";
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
     * 获取缓存数据
     */
    @Override
    public String getCachedData() {
        // An empty string from the ad cache falls through to the independent cache. This happens
        // when nothing is stored or when no entry passes pickAvailableData.
        String result;
        result = getAdCacheData();
        if (TextUtils.isEmpty(result)) {
            result = getIndependentCacheData();
        }
        return result;
    }

    /**
     * 从广告缓存中取出一个可用的数据
     */
    private String getAdCacheData() {
        String result = "";
        String cache = PrefsUtils.getStringPref(adPrefKey, "");
        Logger.logErrorWithTag(logTag, "getADData === " + cache);
        if (!TextUtils.isEmpty(cache)) {
            result = pickAvailableData(cache);
        }
        return result;
    }

    /**
     * 从独立广告缓存中取出一个可用的数据，没有则使用本地数据
     */
    private String getIndependentCacheData() {
        String result;
        // Independent ads are stored under their own preference key, separate from adPrefKey.
        String cacheJson = PrefsUtils.getStringPref(independentKey, "");
        Logger.logErrorWithTag(logTag, "getData4Independent === " + cacheJson);
        if (!TextUtils.isEmpty(cacheJson)) {
            result = pickAvailableData(cacheJson);
            if (!TextUtils.isEmpty(result)) {
                return result;
            }
        }
        // Reached both when the independent cache is empty and when none of its entries passes
        // pickAvailableData.
        return getLocalAdData();
    }

    /**
     * 单个 Bean 本地文件不存在
     */
    @Override
    protected void onBeanNotReady(ADDetailBean pendingBean) {
        Logger.logErrorWithTag(logTag, "文件不存在");
        // The callbacks use both beans. The start event and the saved time use pendingBean, while
        // the done and fail events use the bean the callback receives.
        downloadImage(pendingBean, null, new DownloadCallback() {

            @Override
            public void onStart(ADDetailBean bean) {
                // The event depends on adType. "ad" goes through sendEvent and "selfad" through
                // sendTypedEvent; any other type sends nothing.
                sendDownloadStartEvent(pendingBean);
            }

            @Override
            public void onSuccess(ADDetailBean bean, DownloadInfo downloadInfo) {
                // The done event is sent before the time is saved and handleNextData moves on. The
                // shutdown loader sends its done event last instead.
                sendDownloadDoneEvent(bean);
                saveModifiedTime(pendingBean);
                handleNextData();
                Logger.logErrorWithTag(logTag, "图片下载完成--id=" + bean.getId());
            }

            @Override
            public void onFail(ADDetailBean bean, DownloadInfo downloadInfo) {
                Logger.logErrorWithTag(logTag, "图片下载失败--id=" + bean.getId());
                // Only selfad beans send a failure event. Ad beans and other types are only
                // logged.
                sendDownloadFailEvent(bean);
            }
        });
    }

    final void sendDownloadFailEvent(ADDetailBean bean) {
        // The literal comes first in the comparison, so a null adType simply fails the test.
        if ("selfad".equals(bean.getAdType())) {
            sendTypedEvent("a5daca3494a4459dbe297232d2f0a15e", bean);
        }
    }

    final void sendDownloadStartEvent(ADDetailBean bean) {
        // A null adType matches neither branch, because each comparison calls equals on the
        // literal.
        if ("ad".equals(bean.getAdType())) {
            sendEvent("ea94162889d040e8ba959849b9806518", bean);
        } else if ("selfad".equals(bean.getAdType())) {
            // 自有广告
            sendTypedEvent("c6299917eb324d12b2f340a5d1336a70", bean);
        }
    }

    final void sendDownloadDoneEvent(ADDetailBean bean) {
        if ("ad".equals(bean.getAdType())) {
            sendEvent("9e2cce998671413ba5648151ca4a4ac0", bean);
        } else if ("selfad".equals(bean.getAdType())) {
            sendTypedEvent("5dd020620871498d9226a12d2c6bc5c2", bean);
        }
    }

    /**
     * 时间数据准备完毕
     */
    @Override
    protected void onDateBeanReady(ADDateBean dateBean) {
        // setDateBean is used here, where the other kinds call loadDateBean or setSelfadDate.
        setDateBean(dateBean);
    }

    /**
     * 广告数量准备完毕
     */
    @Override
    protected void onAdCountReady() {
        loadAllQueues();
    }
}
