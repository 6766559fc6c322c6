/*
 * Caches a welfare ad list under one AdCacheManager key and reads its first entry back as JSON.
 * loadWelfareData resets the shared static list and expected count. addWelfareBeans then tags each
 * bean "ad", appends it and calls saveWelfareCache, which writes only once the list matches the
 * input length and its JSON differs from the stored value.
 */
package com.jalnoren.plugin.babybusad.adloader;

import android.text.TextUtils;

import com.jalnoren.bean.WelfareBean;
import com.jalnoren.plugin.babybusad.bean.WelfareAdBean;
import com.jalnoren.plugin.babybusad.cache.AdCacheManager;
import com.jalnoren.util.Logger;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * Description : 福利广告数据缓存（缓存规则：数据正常且非重复才缓存）。
 */
public class WelfareAdManager {

    private static String cacheKey = "ad_12";
    private static List<WelfareBean> welfareList = null;
    private static int expectedCount;

    public static String getFirstWelfareJson() {
        String saveJson = AdCacheManager.getInstance().getGgValue(cacheKey);
        if (!TextUtils.isEmpty(saveJson)) {
            List<WelfareBean> welfareBeanList = new Gson().fromJson(saveJson, new TypeToken<List
                    <WelfareBean>>
                    () {}.getType());
            // A stored empty list gives "".
            if (welfareBeanList.size() > 0) {
                return new Gson().toJson(welfareBeanList.get(0));
            }
        }
        return "";
    }

    public static void loadWelfareData(WelfareAdBean.DataBean data) {
        expectedCount = data.getList().size();
        welfareList = new ArrayList<WelfareBean>();
        // An empty input writes nothing, so the old cache stays.
        if (expectedCount != 0) {
            addWelfareBeans(data);
        }
    }

    private static boolean isCacheChanged(String saveJson) {
        return TextUtils.isEmpty(saveJson) ||
                !saveJson.equals(AdCacheManager.getInstance().getGgValue(cacheKey));
    }

    private static void saveWelfareCache() {
        // With 3 input beans, the first two calls write nothing and the third writes the whole
        // list.
        if (expectedCount == welfareList.size()) {
            String saveJson = new Gson().toJson(welfareList);
            if (isCacheChanged(saveJson)) {
                Logger.logErrorWithTag("福利模块:", "result === " + saveJson);
                AdCacheManager.getInstance().putGgValue(cacheKey, saveJson);
            }
        }
    }

    /**
     * welfareList starts null, so loadWelfareData must run before any direct call.
     */
    public static void addWelfareBeans(WelfareAdBean.DataBean data) {
        for (int i = 0; i < data.getList().size(); i++) {
            WelfareBean welfareBean = data.getList().get(i);
            // A null stops the loop, so the count is never reached and nothing is saved; e.g. [a,
            // null, c] stops at size 1 of 3.
            if (welfareBean == null) {
                break;
            }
            welfareBean.setAdType("ad");
            welfareList.add(welfareBean);
            saveWelfareCache();
        }
    }

}
