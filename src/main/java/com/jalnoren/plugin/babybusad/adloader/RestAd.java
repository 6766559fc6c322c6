/*
 * Loads rest ads, each of which needs an image and an audio archive, and works through adBeans one
 * bean at a time. After parsing, only the ad list, passed through filterAvailable, is kept. A bean
 * without a local file starts both downloads. Each success sets its own flag and checks the other
 * one, so finishAdAndNext runs only when both are set. That method moves the bean to savedAdBeans
 * and then either selects the next bean or calls updateAdSave. Cached data from preferences is
 * read back through pickAvailableData.
 */
package com.jalnoren.plugin.babybusad.adloader;

import android.text.TextUtils;

import com.jalnoren.analytics.AnalyticsTracker;
import com.jalnoren.bean.LocalADBean;
import com.jalnoren.plugin.babybusad.bean.ADDateBean;
import com.jalnoren.plugin.babybusad.bean.ADDetailBean;
import com.jalnoren.plugin.babybusad.bean.ADJsonBean;
import com.jalnoren.util.AdTag;
import com.jalnoren.util.Logger;
import com.jalnoren.util.PrefsUtils;
import com.jalnoren.download.DownloadInfo;

import java.io.File;
import java.util.List;

/**
 * 描述：休息
 */
public class RestAd extends AdLoader {
    public RestAd() {
        logTag = "休息";
        ageFolderName = "rest/";
        initAge(10);
    }

    /**
     * 当前广告处理完毕，继续处理下一个
     */
    @Override
    public void finishAdAndNext() {
        // The bean is recorded in savedAdBeans before it leaves adBeans. An empty list then means
        // every bean has been handled.
        savedAdBeans.add(currentBean);
        adBeans.remove(currentBean);
        // With nothing left, the saved set is written through updateAdSave instead of selecting
        // another bean.
        if (adBeans.size() == 0) {
            updateAdSave();
        } else {
            selectFirstAd();
        }
    }

    /**
     * Json 解析成功
     */
    @Override
    protected void onJsonParsed(ADJsonBean bean) {
        jsonAdBeans = filterAvailable(bean.getAd());
    }

    /**
     * 单个 Bean 本地文件存在
     */
    @Override
    protected void onBeanReady(ADDetailBean bean) {
        Logger.logErrorWithTag(logTag, bean.getRelativePath() + "文件存在");
    }

    /**
     * 单个 Bean 本地文件不存在
     */
    @Override
    protected void onBeanNotReady(ADDetailBean bean) {
        downloadImage(bean, "bg", new DownloadCallback() {
            @Override
            public void onStart(ADDetailBean bean) {
            }

            @Override
            public void onSuccess(ADDetailBean bean, DownloadInfo downloadInfo) {
                // The image flag is the string "1" while the audio flag is a boolean. The audio
                // callback tests for "1", so both forms must stay in step.
                bean.setImageIsDownloaded("1");
                if (bean.isAudioIsDownloaded()) {
                    saveModifiedTime(currentBean);
                    finishAdAndNext();
                }
            }

            @Override
            public void onFail(ADDetailBean bean, DownloadInfo downloadInfo) {
            }
        });

        downloadFile(bean, null, bean.getAudio(), new DownloadCallback() {
            @Override
            public void onStart(ADDetailBean bean) {
                // Analytics event with the bean id, sent when the audio download begins. Another
                // event below marks its completion.
                AnalyticsTracker.getInstance().sendEvent("e5c7f4951a794778ae0102a1158fa5f7", bean.getId());
            }

            @Override
            public void onSuccess(ADDetailBean bean, DownloadInfo downloadInfo) {
                AnalyticsTracker.getInstance().sendEvent("e01aaacf48594dbd9d3573036f006ad8", bean.getId());
                // The audio flag is set only after unzipBean reports success, so a downloaded but
                // unpacked-failed archive never completes the ad. No failure callback is passed.
                unzipBean(downloadInfo.filePath, bean, new BeanCallback() {
                    @Override
                    public void onSuccess(ADDetailBean bean) {
                        bean.setAudioIsDownloaded(true);
                        if ("1".equals(bean.getImageIsDownloaded())) {
                            saveModifiedTime(currentBean);
                            finishAdAndNext();
                        }
                    }
                });
            }

            @Override
            public void onFail(ADDetailBean bean, DownloadInfo downloadInfo) {
            }
        });
    }

    /**
     * 时间数据准备完毕
     */
    @Override
    protected void onDateBeanReady(ADDateBean dateBean) {
        loadDateBean(dateBean);
    }

    /**
     * 广告数量准备完毕
     */
    @Override
    protected void onAdCountReady() {
        loadJsonAdBeans();
    }

    /**
     * 获取缓存数据
     */
    @Override
    public String getCachedData() {
        String result = "";
        // An absent preference yields the empty default, and an empty result means no usable ad.
        String cache = PrefsUtils.getStringPref(adPrefKey, "");
        if (!TextUtils.isEmpty(cache)) {
            result = pickAvailableData(cache);
        }
        return result;
    }

    /**
     * 过滤出第一个可用的数据
     */
    @Override
    public String pickAvailableData(String data) {
        List<ADDetailBean> adDetailBeans = new com.google.gson.Gson()
                .fromJson(data, new com.google.gson.reflect.TypeToken<List<ADDetailBean>>() {}.getType());
        // Beans are tried in stored order, and the first one that passes both checks is returned.
        for (ADDetailBean bean : adDetailBeans) {
            if (!AdTag.isInTimeRange(bean.getStartTime(), bean.getEndTime())) {
                continue;
            }
            File file = new File(bean.getFolderPath());
            // lastModified gives milliseconds, or 0 for a missing folder. Dividing by 1000 gives
            // seconds, which are compared as text with the stored value. For example,
            // 1700000000123 ms becomes "1700000000".
            long modifiedTime = file.lastModified() / 1000;
            if (!(modifiedTime + "").equals(bean.getModifiedTime())) {
                continue;
            }
            // Only the id, folder path, exposure URL and advertiser id go into the returned JSON.
            LocalADBean entity = new LocalADBean();
            entity.setAdId(bean.getId());
            entity.setFolderPath(bean.getFolderPath());
            entity.setExposureUrl(bean.getExposureUrl());
            entity.setVertiserId(bean.getVertiserId());
            return new com.google.gson.Gson().toJson(entity);
        }
        return "";
    }
}
