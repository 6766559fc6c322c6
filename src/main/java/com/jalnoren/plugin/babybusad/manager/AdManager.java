/*
 * Singleton that sets up ad configuration once, starts loading each ad slot, returns cached slot
 * data and handles ad clicks, video plays and blacklist records. The first getInstance call runs
 * initConfig, which reads app metadata, stored URLs and the age stage, then preloads cache files
 * when App.useKeychain is set. startAdFlow chooses slots from stored state flags and calls
 * showAdByType, which sends an open event and creates the slot's loader on first use before
 * starting it; getAdUrlByType, openAdWebView, playVideoAd and handleAdAction reuse those same
 * loader fields. Storage switches between KeychainStore or AdCacheManager and PrefsUtils depending
 * on App.useKeychain, except the state flags in startAdFlow, which always come from PrefsUtils.
 */
package com.jalnoren.plugin.babybusad.manager;

import android.content.Intent;
import android.text.TextUtils;

import com.jalnoren.analytics.AnalyticsTracker;
import com.jalnoren.app.App;
import com.jalnoren.plugin.PluginWebViewBridge;
import com.jalnoren.manager.TokenManager;
import com.jalnoren.plugin.babybusad.R;
import com.jalnoren.plugin.babybusad.api.AdApiHolder;
import com.jalnoren.plugin.babybusad.adloader.AdCacheLoader;
import com.jalnoren.plugin.babybusad.adloader.InterstitialAd;
import com.jalnoren.plugin.babybusad.adloader.RestAd;
import com.jalnoren.plugin.babybusad.adloader.ShutdownAd;
import com.jalnoren.plugin.babybusad.adloader.StartupAd;
import com.jalnoren.plugin.babybusad.adloader.UnlockAd;
import com.jalnoren.plugin.babybusad.adloader.WelcomeAd;
import com.jalnoren.plugin.babybusad.adloader.WelfareAdManager;
import com.jalnoren.plugin.babybusad.bean.WelfareAdBean;
import com.jalnoren.plugin.babybusad.cache.AdCacheManager;
import com.jalnoren.plugin.babybusad.widgets.BBAdVideoActivity;
import com.jalnoren.util.AdTag;
import com.jalnoren.util.AgeUtils;
import com.jalnoren.util.DeviceUtils;
import com.jalnoren.util.KeychainStore;
import com.jalnoren.util.Logger;
import com.jalnoren.util.PrefsUtils;
import com.jalnoren.util.ServerUrls;
import com.jalnoren.download.ApiCallback;

import java.io.File;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

public class AdManager {
    /**
     * One loader per slot, created on first use by either its load method or its data getter and
     * then kept, so starting a load and reading cached data use the same object.
     */
    private WelcomeAd welcomeAd;
    private ShutdownAd shutdownAd;
    private RestAd restAd;
    private InterstitialAd interstitialAd;
    /**
     * Loader for slot 4; openAdWebView for any type other than 1, playVideoAd and type 4 in
     * handleAdAction all read it, and openAdWebView and playVideoAd do nothing while it is null.
     */
    private AdCacheLoader bottomLeftAd;
    private StartupAd startupAd;
    private UnlockAd unlockAd;

    /**
     * Public and set once in initConfig; nothing in this class changes them afterwards.
     */
    public List<String> adList;//广告列表
    public String userAge;//代表用户年龄段
    public String zipUrl;//资源更新地址
    public String resourceUrl;//图片地址
    public String promoteUrl;//推广地址

    /**
     * packageName, platformType, versionName and channel build the request parameter string, and
     * platformType and channel also start every key from buildAdKey.
     */
    private int channel;
    private int platformType;
    private String versionName;
    private String packageName;

    private AdManager() {
        initConfig();
    }

    private static class InstanceHolder {
        /**
         * Holder idiom: the instance, and so initConfig, is built on the first getInstance call,
         * which needs App.getInstance() to be ready by then.
         */
        private static final AdManager instance = new AdManager();
    }

    public static synchronized AdManager getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * 初始化全局配置
     */
    private void initConfig() {
        Logger.logError("bbadsystem 初始化");
        packageName = App.getInstance().getPackageName();
        // Fixed platform code 2; it is appended to the welfare URL and comes first in request
        // parameters and ad keys.
        platformType = 2;
        channel = DeviceUtils.getLanguageCode();
        versionName = App.getInstance().versionName;
        userAge = AgeUtils.getAgeStage();
        // With no stored age stage, the APP_AGE metadata int is used as a string, e.g. 3 becomes
        // "3"; Bundle.getInt gives 0 for a missing key.
        if (TextUtils.isEmpty(userAge)) {
            userAge = App.getInstance().metaData.getInt("APP_AGE") + "";
        }
        adList = AdTag.getAdTags();
        // Each URL getter prefers the stored value and falls back to a ServerUrls default when it
        // is empty.
        zipUrl = getZipUrl();
        resourceUrl = getResourceUrl();
        promoteUrl = getPromoteUrl();

        // Runs after every field above is set.
        dispatchAdShow();
    }

    /**
     * 处理广告展示逻辑（预加载或跳过）
     */
    private void dispatchAdShow() {
        // Keychain storage preloads the three cache files now; otherwise nothing is loaded.
        if (App.useKeychain) {
            preloadAds();
        } else {
            skipAd();
        }
    }

    /**
     * 预加载广告资源
     */
    private void preloadAds() {
        // The loads share one try, so an exception in one skips those after it; the error is
        // printed and construction goes on.
        try {
            AdCacheManager.getInstance().loadZmtFile();
            AdCacheManager.getInstance().loadGgFile();
            AdCacheManager.getInstance().loadBlistFile();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 跳过广告加载（当前为空实现）
     */
    private void skipAd() {
    }


    /**
     * Types 1, 2, 3, 4, 9, 10 and 11 read their loader's cached data, creating the loader if
     * needed, and 12 reads WelfareAdManager.getFirstWelfareJson; any other type returns an empty
     * string.
     */
    public String getAdUrlByType(int type) {
        String data = "";
        switch (type) {
            case 1:
                data = getStartupAdData();
                break;
            case 2:
                data = getShutdownAdData();
                break;
            case 3:
                data = getInterstitialAdData();
                break;
            case 4:
                data = getBottomLeftAdData();
                break;
            case 9:
                data = getUnlockAdData();
                break;
            case 10:
                data = getRestAdData();
                break;
            case 11:
                data = getWelcomeAdData();
                break;
            case 12:
                data = getWelfareData();
                break;
            default:
                break;
        }
        return data;
    }

    /**
     * 按广告位类型开始加载
     */
    public void showAdByType(int adType) {
        //发送统计
        sendOpenEvent(adType);
        // Type 12 has no case here, so the welfare slot is only fetched through
        // requestWelfareList; sendOpenEvent above is called for any type before the switch.
        switch (adType) {
            case 1:
                loadStartupAd();
                break;
            case 2:
                loadShutdownAd();
                break;
            case 3:
                loadInterstitialAd();
                break;
            case 4:
                loadBottomLeftAd();
                break;
            case 9:
                loadUnlockAd();
                break;
            case 10:
                loadRestAd();
                break;
            case 11:
                loadWelcomeAd();
                break;
            default:
                break;
        }
    }

    /**
     * All load methods share this pattern: the loader is created once and startLoad runs on every
     * call.
     */
    private void loadStartupAd() {
        if (startupAd == null) {
            startupAd = new StartupAd();
        }
        startupAd.startLoad();
    }

    private void loadBottomLeftAd() {
        if (bottomLeftAd == null) {
            bottomLeftAd = new AdCacheLoader();
        }
        bottomLeftAd.startLoad();
    }


    private void loadInterstitialAd() {
        if (interstitialAd == null) {
            interstitialAd = new InterstitialAd();
        }
        interstitialAd.startLoad();
    }


    private void loadWelcomeAd() {
        if (welcomeAd == null) {
            welcomeAd = new WelcomeAd();
        }
        welcomeAd.startLoad();
    }

    private void loadUnlockAd() {
        if (unlockAd == null) {
            unlockAd = new UnlockAd();
        }
        unlockAd.startLoad();
    }

    private void loadRestAd() {
        if (restAd == null) {
            restAd = new RestAd();
        }
        restAd.startLoad();
    }

    private void loadShutdownAd() {
        if (shutdownAd == null) {
            shutdownAd = new ShutdownAd();
        }
        shutdownAd.startLoad();
    }

    /**
     * The URL is the update-time path plus the platform code, so it ends in "/platform/2".
     */
    private void requestWelfareList() {
        String baseUrlAll = getUpdateTimeUrl() + platformType;
        AdApiHolder.getWelfareApi().fetchWelfareAd(baseUrlAll).enqueue(new ApiCallback<WelfareAdBean>() {
            @Override
            protected void onSuccess(Call<WelfareAdBean> call, Response<WelfareAdBean> response) {
                try {
                    WelfareAdBean responseData = response.body();
                    // Status "1" hands the data to handleWelfareData as slot 12, "0" only logs,
                    // and anything else is reported as "-996_" plus the status; a null body or
                    // data throws inside the try and is reported as "-995".
                    if ("1".equals(responseData.getStatus())) {
                        Logger.logError("福利模块list获取 ＝" + new com.google.gson.Gson().toJson(responseData));
                        handleWelfareData(12, responseData.getData());
                    } else if ("0".equals(responseData.getStatus())) {
                        Logger.logError("福利模块获取数据成功 无数据");
                    } else {
                        recordError("-996_" + responseData.getStatus());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Logger.logError("福利模块list获取异常");
                    //记录错误
                    recordError("-995");
                }
            }

            @Override
            protected void onError(String message) {
                Logger.logError("福利模块list获取异常");
                // Only the part of the message before its first "_" is reported.
                recordError(message.substring(0, message.indexOf("_")));
            }

        });
    }

    /**
     * 更新时间的链接
     */
    private String getUpdateTimeUrl() {
        return ServerUrls.getApiBaseUrl() + "api.php/v3/get_ad_activity_updatetime/platform/";
    }

    /**
     * 加密数据
     */
    private String encodeRequestBody(String list) {
        // Wraps the pipe-joined list as a JSON object under "list" and encrypts its text through
        // TokenManager; if building the JSON fails, an empty string is returned.
        String encryptData = "";
        try {
            JSONObject object = new JSONObject();
            object.put("list", list);
            encryptData = TokenManager.getInstance().encryptData(object.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return encryptData;

    }

    /**
     * 处理福利模块数据
     */
    private void handleWelfareData(int adType, WelfareAdBean.DataBean json) {
        // The stat event call comes before the empty check; for slot 12 sendStatEvent has no event
        // id, so nothing is sent.
        sendStatEvent(adType);
        // A null or empty list returns here, so WelfareAdManager only gets data with at least one
        // entry.
        if (json.getList() == null || json.getList().size() == 0) {
            return;
        }
        WelfareAdManager.loadWelfareData(json);
    }

    /**
     * 获取资源更新地址
     */
    private String getZipUrl() {
        // Keychain mode reads KeychainStore and otherwise shared prefs, both under "zip_url"; an
        // empty result in either falls back to ServerUrls.getCacheUrl().
        String urlPreference = "";
        if (App.useKeychain) {
            urlPreference = KeychainStore.getInstance().get("zip_url");
            if (TextUtils.isEmpty(urlPreference)) {
                urlPreference = ServerUrls.getCacheUrl();
            }
        } else {
            urlPreference = PrefsUtils.getStringPref("zip_url", "");
            if (TextUtils.isEmpty(urlPreference)) {
                urlPreference = ServerUrls.getCacheUrl();
            }
        }
        return urlPreference;
    }


    /**
     * 获取资源图片地址
     */
    private String getResourceUrl() {
        // Same lookup as getZipUrl, under "resource_url" with ServerUrls.getPicUrl() as the
        // fallback.
        String urlPreference = "";
        if (App.useKeychain) {
            urlPreference = KeychainStore.getInstance().get("resource_url");
            if (TextUtils.isEmpty(urlPreference)) {
                urlPreference = ServerUrls.getPicUrl();
            }
        } else {
            urlPreference = PrefsUtils.getStringPref("resource_url", "");
            if (TextUtils.isEmpty(urlPreference)) {
                urlPreference = ServerUrls.getPicUrl();
            }
        }
        return urlPreference;
    }

    /**
     * 获取推广地址
     */
    private String getPromoteUrl() {
        // Unlike the two URLs above, this one is never read from storage.
        return ServerUrls.getApiBaseUrl() + "api.php/v4/get_promote";
    }

    /**
     * Token获取异常检测
     */
    public void checkToken() {
        Logger.logError("Token异常");
        // A public key request starts only when none is running, so repeated calls during one do
        // not start another.
        if (!TokenManager.getInstance().isRequesting()) {
            TokenManager.getInstance().requestPubKey();
        }
    }

    /**
     * 发送广告位统计事件
     */
    public void sendStatEvent(int adType) {
        // Only slots 1, 2, 4 and 10 have an event id; other types leave it empty and send nothing,
        // and any exception is printed and swallowed.
        try {
            String event_id = "";
            switch (adType) {
                case 1:
                    event_id = "57e20c9ca05e43b083d31fe9ba1ea892";
                    break;
                case 2:
                    event_id = "451a3d761d764689a4e1fb6eee2ec9a6";
                    break;
                case 4:
                    event_id = "f8d6740619ea4355a1b9f5ca60cd5706";
                    break;
                case 10:
                    event_id = "00e329e266154f608df85f5855a08816";
                    break;
                default:
                    break;
            }
            if (!TextUtils.isEmpty(event_id)) {
                AnalyticsTracker.getInstance().sendEvent(event_id);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * 发送广告位开始加载的统计事件
     */
    private void sendOpenEvent(int adType) {
        // Same slot filter as sendStatEvent with its own ids, sent through the two-argument
        // sendEvent with an empty second value.
        try {
            String event_id = "";
            switch (adType) {
                case 1:
                    event_id = "4950e0197dda4cdba1c94d89b03ea76c";
                    break;
                case 2:
                    event_id = "91e4395532e74a0eb3a9f1877997b489";
                    break;
                case 4:
                    event_id = "8fd27063390a48629653a6b5b8d51413";
                    break;
                case 10:
                    event_id = "8fdb61240a864bea9200cfdc806b515d";
                    break;
                default:
                    break;
            }
            if (!TextUtils.isEmpty(event_id)) {
                AnalyticsTracker.getInstance().sendEvent(event_id, "");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 上报网络异常
     */
    public void recordError(String message) {
        // Receives the error codes built in this class, such as "-995" and "-996_" plus a status.
        AdTag.reportError(message);
    }


    /***
     * 记录广告素材的点击
     */
    public void recordShowTime(String key, String time) {
        Logger.logError("writeShowTime = " + key);
        // Keys with no stored value get "1" written; a key already holding "1" is passed with the
        // time to handleAdAction; any other stored value is left alone.
        String blist = getCachedValue(key);
        if (TextUtils.isEmpty(blist)) {//首次写入本地
            if (App.useKeychain) {
                AdCacheManager.getInstance().putBlistValue(key, "1");
            } else {
                PrefsUtils.putStringPref(key, "1");
            }

        } else if ("1".equals(blist)) {//已有记录时处理点击素材
            try {
                // Exceptions from handleAdAction, such as a non-numeric type in the key, are
                // caught here and only logged.
                handleAdAction(key, time);
            } catch (Exception e) {
                e.printStackTrace();
                Logger.logTest("key is error");
            }
        }
    }

    /**
     * Picks the same store that recordShowTime writes to; the prefs branch returns an empty string
     * for an unset key.
     */
    public String getCachedValue(String key) {
        if (App.useKeychain) {
            return AdCacheManager.getInstance().getBlistValue(key);
        } else {
            return PrefsUtils.getStringPref(key, "");
        }
    }

    public String buildRequestParams(int adType) {
        // For slot 4 the string reads like "<package>|2|<version>|<channel>|4|<age>" before
        // encodeRequestBody wraps and encrypts it.
        String list = packageName + "|" + platformType + "|" + versionName + "|" + channel + "|" + adType + "|" + userAge;
        Logger.logErrorWithTag("请求参数===", list);
        return encodeRequestBody(list);
    }

    /**
     * 启动广告按配置显示
     */
    public void startAdFlow() {
        // Each flag defaults to AdTag.getDefaultTag() when unset. Slots 1, 2 and 3 run only on
        // "1", slot 4 runs unless its flag is "0", and slots 10, 11 and 9 always run in that
        // order, followed by the welfare list request.
        String defaultTag = AdTag.getDefaultTag();
        if ("1".equals(PrefsUtils.getStringPref("startup_state", defaultTag))) {//显示
            showAdByType(1);
        }
        if ("1".equals(PrefsUtils.getStringPref("shutdown_state", defaultTag))) {//显示
            showAdByType(2);
        }
        if ("1".equals(PrefsUtils.getStringPref("infix_state", defaultTag))) {//显示
            showAdByType(3);
        }

        if (!"0".equals(PrefsUtils.getStringPref("welcome_re_state", defaultTag)))
            showAdByType(4);
        showAdByType(10);
        showAdByType(11);
        showAdByType(9);
        //福利模块走list
        requestWelfareList();
    }

    public void openAdWebView(int type) {
        if (type == 1) {
            // Type 1 opens the StartupAd's open link with no ad id. Every other type goes through
            // the AdCacheLoader.
            if (startupAd != null) {
                openAdUrl(startupAd.getCurrentOpenUrl(), "");
            }
        } else {
            if (bottomLeftAd != null) {
                String adId = bottomLeftAd.getCurrentAdId();
                // Open type "5" opens the source code. Otherwise, only when the source code is
                // empty, the open link is opened, and only if that is non-empty.
                if (!TextUtils.isEmpty(bottomLeftAd.getCurrentOpenType()) && "5".equals(bottomLeftAd.getCurrentOpenType())) {
                    openAdSourceCode(bottomLeftAd.getCurrentSourceCode(), adId);
                } else if (TextUtils.isEmpty(bottomLeftAd.getCurrentSourceCode())) {
                    if (!TextUtils.isEmpty(bottomLeftAd.getCurrentOpenUrl()))
                        openAdUrl(bottomLeftAd.getCurrentOpenUrl(), adId);
                }
            }
        }
    }

    private void openAdSourceCode(String sourceCode, String adId) {
        // The source code goes in the second argument and the URL stays empty. openAdUrl does
        // the reverse.
        PluginWebViewBridge.openAdWebView("", sourceCode, adId);
    }

    private void openAdUrl(String url, String adId) {
        PluginWebViewBridge.openAdWebView(url, "", adId);
    }

    /***
     * 解析处理点击素材
     */
    public void handleAdAction(String key, String time) {
        // The key is split on "_" and needs at least three parts: index 1 is the ad type and index
        // 2 the app key. Only types 1 to 4 are handled, and the matching loader must already exist.
        // A non-numeric type throws NumberFormatException.
        String array[] = key.split("_");
        // E.g. "x_1" has two parts and is ignored, while "x_1_abc" gives type "1" and app key
        // "abc".
        if (array.length < 3) {
            return;
        }
        String type = array[1];
        String appKey = array[2];
        if (1 == Integer.parseInt(type)) {
            startupAd.addBlackListItem(appKey, time);
        } else if (2 == Integer.parseInt(type)) {
            shutdownAd.addBlackListItem(appKey, time);
        } else if (3 == Integer.parseInt(type)) {
            interstitialAd.addBlackListItem(appKey, time);
        } else if (4 == Integer.parseInt(type)) {
            bottomLeftAd.addBlackListItem(appKey, time);
        }
    }

    public void playVideoAd() {
        if (null == bottomLeftAd) return;
        // The folder from getCurrentFolderPath must hold video.mp4; without a loader or without the
        // file nothing starts. An app activity must be current.
        String path = bottomLeftAd.getCurrentFolderPath() + "/video.mp4";
        Logger.logErrorWithTag("path === ", path);
        if (!new File(path).exists()) return;
        if (TextUtils.isEmpty(path)) return;
        Intent intent = new Intent();
        intent.putExtra("path", path);
        // The ad id is passed as the "id" extra only when it is non-empty.
        String adId = bottomLeftAd.getCurrentAdId();
        if (!TextUtils.isEmpty(adId)) {
            intent.putExtra("id", adId);
        }
        intent.setClass(App.getInstance().getCurrentActivity(), BBAdVideoActivity.class);
        App.getInstance().getCurrentActivity().startActivity(intent);
        // The same animation is passed for both the enter and the exit transition.
        App.getInstance().getCurrentActivity().overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_in);

    }

    /**
     * 获取开屏广告id
     */
    private String getStartupAdData() {
        // Each data getter below creates its loader if missing, so cached data can be read before
        // startAdFlow has loaded that slot.
        if (startupAd == null) {
            startupAd = new StartupAd();
        }
        return startupAd.getCachedData();
    }

    private String getShutdownAdData() {
        if (shutdownAd == null) {
            shutdownAd = new ShutdownAd();
        }
        return shutdownAd.getCachedData();
    }

    private String getInterstitialAdData() {
        if (interstitialAd == null) {
            interstitialAd = new InterstitialAd();
        }
        return interstitialAd.getCachedData();
    }

    /**
     * 获取欢迎广告id
     */
    private String getBottomLeftAdData() {
        if (bottomLeftAd == null) {
            bottomLeftAd = new AdCacheLoader();
        }
        return bottomLeftAd.getCachedData();
    }

    private String getRestAdData() {
        if (restAd == null) {
            restAd = new RestAd();
        }
        return restAd.getCachedData();
    }

    private String getWelcomeAdData() {
        if (welcomeAd == null) {
            welcomeAd = new WelcomeAd();
        }
        return welcomeAd.getCachedData();
    }


    /**
     * 返回福利模块数据
     */
    private String getWelfareData() {
        // No loader field is involved; the welfare data comes from WelfareAdManager.
        return WelfareAdManager.getFirstWelfareJson();
    }

    private String getUnlockAdData() {
        if (unlockAd == null) {
            unlockAd = new UnlockAd();
        }
        return unlockAd.getCachedData();
    }

    public String buildAdKey(int position_id) {
        String baseKey = "";
        // Slots 9, 10 and 11 leave out the age stage. With channel 1 and age "3", slot 4 gives
        // "2_1_4_3" and slot 11 gives "2_1_11".
        if (11 != position_id
                && 9 != position_id
                && 10 != position_id) {
            baseKey = platformType + "_" + channel + "_" + position_id + "_" + userAge;
        } else {
            baseKey = platformType + "_" + channel + "_" + position_id;
        }

        return baseKey;
    }

}
