/*
 * Loads unlock ads. Each ad needs one archive, which is downloaded and unpacked before the loader
 * moves on through adBeans. After parsing, only the ad list, passed through filterAvailable, is
 * kept. When unzipBean succeeds, the bean's modified time is saved. finishAdAndNext then records
 * the bean, removes it and either selects the next ad or calls updateAdSave. getCachedData returns
 * the first stored entry whose time range and folder time match, as JSON.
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
 * 描述：解锁
 */
public class UnlockAd extends AdLoader {
    public UnlockAd() {
        logTag = "解锁";
        ageFolderName = "unlock/";
        initAge(9);
    }

    /**
     * 当前广告处理完毕，继续处理下一个
     */
    @Override
    public void finishAdAndNext() {
        // Within this class, only the unzip success callback calls this. With an empty onFail, a
        // failed bean is neither saved nor removed here.
        savedAdBeans.add(currentBean);
        adBeans.remove(currentBean);
        // An empty list means every bean has been handled, so the saved set is written instead of
        // selecting another.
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
     * 获取缓存数据
     */
    @Override
    public String getCachedData() {
        String result = "";
        String cache = PrefsUtils.getStringPref(adPrefKey, "");
        if (!TextUtils.isEmpty(cache)) {
            result = pickAvailableData(cache);
        }
        return result;
    }

    /**
     * 单个 Bean 本地文件不存在
     */
    @Override
    protected void onBeanNotReady(ADDetailBean bean) {
        Logger.logErrorWithTag(logTag, bean.getId() + "文件不存在");

        // The archive URL comes from getQzip, and the second argument is null.
        downloadFile(bean, null, bean.getQzip(), new DownloadCallback() {
            @Override
            public void onStart(ADDetailBean bean) {
                // Analytics event with the bean id, sent when the download begins. Another event
                // marks its completion.
                AnalyticsTracker.getInstance().sendEvent("5865125b5c6346cc9e16dbc39fd3746a", bean.getId());
            }

            @Override
            public void onSuccess(ADDetailBean bean, DownloadInfo downloadInfo) {
                AnalyticsTracker.getInstance().sendEvent("74b93e22813344719b7d5923dd67a8ef", bean.getId());
                unzipBean(downloadInfo.filePath, bean, new BeanCallback() {
                    @Override
                    public void onSuccess(ADDetailBean bean) {
                        // This saves the unpacked bean's time, where the rest loader saves
                        // currentBean's.
                        saveModifiedTime(bean);
                        finishAdAndNext();
                    }
                });
            }

            @Override
            public void onFail(ADDetailBean bean, DownloadInfo downloadInfo) {
            }
        });
    }

    /**
     * 过滤出第一个可用的数据
     */
    @Override
    public String pickAvailableData(String data) {
        List<ADDetailBean> adDetailBeans = new com.google.gson.Gson()
                .fromJson(data, new com.google.gson.reflect.TypeToken<List<ADDetailBean>>() {}.getType());
        // The first bean in stored order that is in range and has a matching folder time is
        // returned.
        for (ADDetailBean bean : adDetailBeans) {
            if (!AdTag.isInTimeRange(bean.getStartTime(), bean.getEndTime())) {
                continue;
            }
            File file = new File(bean.getFolderPath());
            // Milliseconds become seconds for a text comparison. For example, 1700000000999 ms
            // gives "1700000000".
            long modifiedTime = file.lastModified() / 1000;
            if (!(modifiedTime + "").equals(bean.getModifiedTime())) {
                continue;
            }
            LocalADBean entity = new LocalADBean();
            entity.setFolderPath(bean.getFolderPath());
            // The getQbank value is copied along with the folder, exposure URL and ids.
            entity.setQbank(bean.getQbank());
            entity.setExposureUrl(bean.getExposureUrl());
            // The unlock URL is stored as the entity's click URL.
            entity.setClickUrl(bean.getUnlockUrl());
            entity.setVertiserId(bean.getVertiserId());
            entity.setAdId(bean.getId());
            return new com.google.gson.Gson().toJson(entity);
        }
        return "";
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
}
