/*
 * Handles welcome entries that are never downloaded. Both bean hooks are empty, and the date data
 * is turned straight into a cached list. loadDateBean copies each ad's times, status, key and ids
 * into a LocalADBean. Once the list reaches adTotal, it writes the list to preferences as JSON if
 * that differs from what is stored. With no ads, the key is removed instead. getCachedData reads
 * the list back and builds a JSON string for the first entry whose time range is current.
 */
package com.jalnoren.plugin.babybusad.adloader;

import android.text.TextUtils;

import com.jalnoren.app.App;
import com.jalnoren.bean.LocalADBean;
import com.jalnoren.plugin.babybusad.bean.ADDateBean;
import com.jalnoren.plugin.babybusad.bean.ADDetailBean;
import com.jalnoren.plugin.babybusad.bean.ADJsonBean;
import com.jalnoren.util.AdTag;
import com.jalnoren.util.Logger;
import com.jalnoren.util.PrefsUtils;
import com.jalnoren.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：产品定制
 */
public class WelcomeAd extends AdLoader {
    /**
     * Created in loadDateBean only when adTotal is above zero. addToCache and saveCacheIfComplete
     * both use it.
     */
    private List<LocalADBean> cachedAds;

    public WelcomeAd() {
        logTag = "产品定制";
        ageFolderName = "welcome/";
        initAge(11);
    }

    /**
     * 所有广告都已收集时，保存发生变化的缓存
     */
    private void saveCacheIfComplete() {
        // The test is for equality. For example, with adTotal 3 the save happens on the third add.
        // A null bean is skipped in addToCache, so a list that contains one never reaches adTotal
        // and nothing is saved.
        if (cachedAds.size() == adTotal) {
            String entityJson = new com.google.gson.Gson().toJson(cachedAds);
            if (isCacheChanged(entityJson)) {
                PrefsUtils.putStringPref(adPrefKey, entityJson);
            }
        }
    }

    /**
     * 缓存广告数据是否发生变化
     *
     * @param entityJson 新的实体bean json
     * @return 缓存广告数据是否发生变化
     */
    private boolean isCacheChanged(String entityJson) {
        // An absent preference reads as the empty default, so a first save counts as changed. An
        // identical string skips the write.
        return TextUtils.isEmpty(entityJson) || !entityJson.equals(PrefsUtils.getStringPref(adPrefKey, ""));
    }

    /**
     * 将广告信息加入缓存列表
     */
    private void addToCache(ADDetailBean bean) {
        if (bean != null) {
            LocalADBean entity = new LocalADBean();
            entity.setEndTime(bean.getEndTime());
            entity.setStartTime(bean.getStartTime());
            entity.setWelcomeStatus(bean.getWelcomeStatus());
            entity.setExposureUrl(bean.getExposureUrl());
            entity.setAdKey(bean.getAdKey());
            entity.setVertiserId(bean.getVertiserId());
            entity.setAdId(bean.getId());
            cachedAds.add(entity);
            // Called after each add, so only the add that makes the size equal adTotal writes
            // anything.
            saveCacheIfComplete();
        }
    }

    /**
     * Json 解析成功
     */
    @Override
    protected void onJsonParsed(ADJsonBean bean) {
        // filterShowApps is applied to the ad list, where the other kinds use filterAvailable.
        jsonAdBeans = filterShowApps(bean.getAd());
    }

    /**
     * 单个 Bean 本地文件存在
     */
    @Override
    protected void onBeanReady(ADDetailBean bean) {}

    /**
     * 获取缓存数据
     */
    @Override
    public String getCachedData() {
        String result = PrefsUtils.getStringPref(adPrefKey, "");
        // The same variable holds the raw cache and then the picked result, so an empty cache is
        // returned unchanged.
        if (!TextUtils.isEmpty(result)) {
            result = pickAvailableData(result);
        }
        Logger.logErrorWithTag(logTag, "getADData === " + result);
        return result;
    }

    /**
     * 加载时间数据
     */
    @Override
    public void loadDateBean(ADDateBean dateBean) {
        this.dateBean = dateBean;
        adBeans = this.dateBean.getAd();
        // A null list counts as none, so a total from an earlier load is not kept.
        adTotal = adBeans != null ? adBeans.size() : 0;
        if (adTotal > 0) {
            // A fresh list is made on each load. saveCacheIfComplete saves once its size reaches
            // adTotal.
            cachedAds = new ArrayList<>();
            for (ADDetailBean bean : adBeans) {
                addToCache(bean);
            }
        } else {
            // With no ads the stored cache is cleared, so getCachedData returns an empty string.
            PrefsUtils.removePref(adPrefKey);
        }
    }

    /**
     * 单个 Bean 本地文件不存在
     */
    @Override
    protected void onBeanNotReady(ADDetailBean bean) {}

    /**
     * 过滤出第一个可用的数据
     */
    @Override
    public String pickAvailableData(String data) {
        List<LocalADBean> adDetailBeans = new com.google.gson.Gson()
                .fromJson(data, new com.google.gson.reflect.TypeToken<List<LocalADBean>>() {}.getType());
        // Entries are checked in stored order, and only the time range decides. There is no
        // folder-time check here.
        for (LocalADBean bean : adDetailBeans) {
            if (!AdTag.isInTimeRange(bean.getStartTime(), bean.getEndTime())) {
                continue;
            }
            if (App.getInstance().isDebug) {
                ToastUtils.showShortToast("adKey == " + bean.getAdKey());
            }
            // The JSON is built by concatenation, with exposure_url as the one snake_case key. A
            // null getter value appears as the quoted text "null".
            return "{\"welcomeStatus\":\"" + bean.getWelcomeStatus()
                    + "\",\"endTime\":\"" + bean.getEndTime()
                    + "\",\"startTime\":\"" + bean.getStartTime()
                    + "\",\"adKey\":\"" + bean.getAdKey()
                    + "\",\"exposure_url\":\"" + bean.getExposureUrl()
                    + "\",\"vertiserId\":\"" + bean.getVertiserId() + "\"}";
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
