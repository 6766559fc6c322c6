/*
 * Chooses ad entries for one age group and gets their files ready on disk, starting from a server
 * listing. startLoad fixes the JSON folder and posts an encrypted request. The saved
 * "folder-seconds|updatetime" version then decides whether a fresh JSON archive is downloaded and
 * unzipped or the local one is reloaded. loadJsonData parses the file, calls onJsonParsed and
 * onAdCountReady, and publishes the selectedBeans that processBeans filled under adLimit and
 * selfadLimit as an ADDateBean. A second pass, started by setDateBean, loadDateBean or
 * setSelfadDate, walks the ad entries and then the independent, same-age and age queues one entry
 * at a time, and the update* methods persist the finished lists. A per-age blacklist with a create
 * time hides age-type entries, and App.writeSDCard picks between the SD-card cache and
 * preferences.
 */
package com.jalnoren.plugin.babybusad.adloader;

import android.text.TextUtils;

import com.jalnoren.app.App;
import com.jalnoren.app.AppConfig;
import com.jalnoren.analytics.AnalyticsTracker;
import com.jalnoren.download.ApiCallback;
import com.jalnoren.download.DownloadController;
import com.jalnoren.download.DownloadInfo;
import com.jalnoren.manager.TokenManager;
import com.jalnoren.plugin.babybusad.PluginJalnorenAd;
import com.jalnoren.plugin.babybusad.api.AdApiHolder;
import com.jalnoren.plugin.babybusad.manager.AdManager;
import com.jalnoren.plugin.babybusad.bean.ADDateBean;
import com.jalnoren.plugin.babybusad.bean.ADDetailBean;
import com.jalnoren.plugin.babybusad.bean.ADJsonBean;
import com.jalnoren.plugin.babybusad.bean.BlackAppBean;
import com.jalnoren.plugin.babybusad.bean.JsonInfoBean;
import com.jalnoren.plugin.babybusad.bean.RequestJsonBean;
import com.jalnoren.plugin.babybusad.cache.AdCacheManager;
import com.jalnoren.util.AdTag;
import com.jalnoren.util.AgeUtils;
import com.jalnoren.util.AppUtil;
import com.jalnoren.util.FileUtils;
import com.jalnoren.util.KeychainStore;
import com.jalnoren.util.Logger;
import com.jalnoren.util.NetworkUtils;
import com.jalnoren.util.PrefsUtils;
import com.jalnoren.util.StreamUtils;
import com.jalnoren.util.StringUtils;
import com.jalnoren.util.ZipExtractor;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

/**
 * logTag and ageFolderName are never assigned in this class and are read as they stand.
 */
public abstract class AdLoader {

    /**
     * Ad-type entries still to prepare; finishAdAndNext moves each one to savedAdBeans, which
     * updateAdSave persists under adPrefKey.
     */
    protected List<ADDetailBean> adBeans;
    protected List<ADDetailBean> savedAdBeans;
    protected String adPrefKey;

    /**
     * All selfads of the current ADDateBean; splitSelfadBeans sorts them by mediaType into the
     * pending queues below, each created together with a done list that the update* methods
     * persist.
     */
    protected List<ADDetailBean> selfadBeans;
    protected List<ADDetailBean> ageBeans;
    protected List<ADDetailBean> doneAgeBeans;
    protected List<ADDetailBean> sameAgeBeans;
    protected List<ADDetailBean> doneSameAgeBeans;
    protected List<ADDetailBean> independentBeans;
    protected List<ADDetailBean> doneIndependentBeans;


    /**
     * relativePath and folderPath locate the JSON archive's folder; setJsonPathInfo sets both, so
     * reloadIfExists and the version checks depend on startLoad having run.
     */
    private String relativePath;
    protected String logTag;
    /**
     * blackListKey also prefixes the create-time entry, blackListKey plus _create, which
     * getCreateTime reads to time a blacklist cycle.
     */
    protected String blackListKey;
    private String folderPath;
    protected String selfadSavedKey;
    protected String selfadKeyPrefix;
    protected String independentKey;
    protected String jsonKey;
    protected ADDateBean dateBean;
    protected String province;
    protected String city;
    private String jsonZipName;
    protected String ageFolderName;
    protected int ageGroup;
    /**
     * adLimit and selfadLimit cap how many upcoming and running entries selectedBeans may take;
     * adTakenCount and selfadTakenCount count them and loadJsonData resets both to zero.
     */
    protected int adLimit;
    protected int selfadLimit;

    protected int adTotal;
    protected int selfadTotal;
    protected int adTakenCount;
    protected int selfadTakenCount;
    protected JsonInfoBean jsonInfo;
    /**
     * Lists read by the load* methods; nothing in this class assigns them, and removeInstalledApps
     * and removeBlackListed shrink them in place.
     */
    protected List<ADDetailBean> jsonAdBeans;
    protected List<ADDetailBean> jsonSpecageBeans;
    protected List<ADDetailBean> jsonIndeBeans;
    protected List<ADDetailBean> jsonCommonBeans;
    /**
     * Entry that pickAvailableData returned last.
     */
    protected ADDetailBean pickedBean;

    /**
     * Entries chosen for the next ADDateBean; null until loadJsonData runs, and addSelfad and
     * addToSelected need it non-null.
     */
    protected List<ADDetailBean> selectedBeans;
    /**
     * Set by loadJsonData and never cleared in this class, so after any load onJsonDownloaded only
     * stores the new version without reloading.
     */
    boolean jsonLoaded;
    /**
     * Entry being prepared; prepareCurrentBean, processCurrentBean, handleNextData and the mark*
     * methods all act on it, so only one entry is in progress at a time.
     */
    protected ADDetailBean currentBean;

    /**
     * Milliseconds at which loadJsonData started parsing; buildDateBean only logs the elapsed
     * time.
     */
    private long requestTime;

    /**
     * Version and modification checks call this whenever saved data no longer matches, so stale
     * files are gone before a fresh download.
     */
    protected void deleteFolder(String localImgPath) {
        if (App.writeSDCard) {
            Logger.logErrorWithTag(logTag, "data.getFolderPath() = " + localImgPath);
        }
        FileUtils.deleteDirectory(localImgPath);
    }

    /**
     * Called when currentBean's folder exists and matches its saved version; processCurrentBean
     * then saves the modification time and advances.
     */
    protected abstract void onBeanReady(ADDetailBean currentBean);

    /**
     * Called after an empty folder is created for currentBean; nothing here moves past it, and the
     * queue advances only when handleNextData, handleCurrentType or finishAdAndNext runs.
     */
    protected abstract void onBeanNotReady(ADDetailBean currentBean);

    /**
     * Called by loadJsonData after selectedBeans and both counters are reset, so processBeans
     * calls made from it start with empty caps.
     */
    protected abstract void onAdCountReady();

    /**
     * Receives the ADDateBean from buildDateBean; when nothing was selected, neither setAd nor
     * setSelfad was called on it.
     */
    protected abstract void onDateBeanReady(ADDateBean dateBean);

    /**
     * Runs before the selection state is reset, so any selection made here is discarded; selection
     * belongs in onAdCountReady.
     */
    protected abstract void onJsonParsed(ADJsonBean json);

    /**
     * Inner, not static, so every instance belongs to an AdLoader; downloadAd calls onStart before
     * the task, then onSuccess or onFail, and calls none of them when its network condition fails.
     */
    public abstract class DownloadCallback {
        public abstract void onStart(ADDetailBean bean);

        public abstract void onSuccess(ADDetailBean bean, DownloadInfo download);

        public abstract void onFail(ADDetailBean bean, DownloadInfo download);
    }

    /**
     * unzipJson calls onSuccess after extraction and zip removal, and onError on any exception in
     * that block, including one thrown by onSuccess itself, in which case both run.
     */
    public abstract class UnzipCallback {
        public abstract void onSuccess();

        public abstract void onError();
    }

    /**
     * unzipBean calls onSuccess only after extraction and zip removal succeed; on failure it calls
     * nothing.
     */
    public abstract class BeanCallback {
        public abstract void onSuccess(ADDetailBean data);
    }

    /**
     * Selfad-only entry point: with selfads it starts the independent, same-age, age chain, which
     * ends in updateAdSave; with none it persists only the same-age and per-age done lists through
     * updateAllAge.
     */
    public void setSelfadDate(ADDateBean dateBean) {
        this.dateBean = dateBean;
        selfadBeans = this.dateBean.getSelfad();
        selfadTotal = selfadBeans != null ? selfadBeans.size() : 0;

        if (selfadTotal > 0) {
            splitSelfadBeans();
        } else {
            updateAllAge();
        }
    }

    /**
     * Order sets priority, since earlier lists fill the shared caps first: here ad entries, then
     * common, then special-age ones.
     */
    protected void loadSelfadQueues() {
        loadJsonAdBeans();
        loadJsonCommonBeans();
        loadJsonSpecageBeans();
    }

    /**
     * Selects only from common and special-age entries; jsonAdBeans and jsonIndeBeans are left
     * out.
     */
    protected void loadAdQueues() {
        loadJsonCommonBeans();
        loadJsonSpecageBeans();
    }

    /**
     * Loads all four lists, ad and independent entries first.
     */
    protected void loadAllQueues() {
        loadJsonAdBeans();
        loadJsonIndeBeans();
        loadJsonCommonBeans();
        loadJsonSpecageBeans();
    }

    protected void loadJsonSpecageBeans() {
        // Runs before the limit check and before filtering, so a blacklist whose cycle is complete
        // is cleared first and then filters nothing.
        checkLoadedAds();
        if (isNotEmpty(jsonSpecageBeans) && !isLimitReached()) {
            removeInstalledApps(jsonSpecageBeans);
            removeBlackListed(jsonSpecageBeans);

            processBeans(jsonSpecageBeans, "selfad");
        }
    }

    protected void loadJsonIndeBeans() {
        // Independent entries are filtered by AdManager's adList only, not by the blacklist.
        if (isNotEmpty(jsonIndeBeans) && !isLimitReached()) {
            removeInstalledApps(jsonIndeBeans);

            processBeans(jsonIndeBeans, "selfad");
        }
    }

    protected void loadJsonCommonBeans() {
        if (isNotEmpty(jsonCommonBeans) && !isLimitReached()) {
            removeInstalledApps(jsonCommonBeans);

            processBeans(jsonCommonBeans, "selfad");
        }
    }

    protected void loadJsonAdBeans() {
        // No limit check or filtering happens before processBeans here; its loop still stops at
        // the cap.
        if (isNotEmpty(jsonAdBeans)) {
            processBeans(jsonAdBeans, "ad");
        }
    }

    /**
     * Tags every visited bean with adType and stops once the combined cap is reached; beans
     * neither in range nor before their start are skipped. Timing chooses the counter while
     * buildDateBean later splits by adType, so a running entry from jsonAdBeans uses a selfad slot
     * yet lands in the ad list.
     */
    protected void processBeans(List<ADDetailBean> beans, String adType) {
        for (ADDetailBean bean : beans) {
            if (isLimitReached()) {
                break;
            }
            bean.setAdType(adType);
            // running beans fill the selfad slots, upcoming ones the ad slots
            if (AdTag.isInTimeRange(bean.getStartTime(), bean.getEndTime())) {
                addSelfad(bean);
                Logger.logErrorWithTag(logTag, "进行中 id==" + bean.getId());
            } else if (AdTag.isBeforeStart(bean.getStartTime())) {
                Logger.logErrorWithTag(logTag, "未开始 id==" + bean.getId());
                addToSelected(bean);
            }
        }
    }

    /**
     * Runs only when a blacklist exists. Blacklisted keys and AdManager's adList keys are merged
     * and de-duplicated. If every filtered bean's appKey is in that set, the cycle counts as
     * complete: its duration is recorded and the blacklist cleared. Otherwise stale entries are
     * dropped. With an empty jsonSpecageBeans the loop never runs, so the cycle is treated as
     * complete. jsonSpecageBeans must be non-null here.
     */
    private void checkLoadedAds() {
        List<BlackAppBean> blackList = getBlackList();
        List<String> adLists = new ArrayList<String>();
        if (blackList != null && blackList.size() != 0) {
            for (BlackAppBean black : blackList) {
                adLists.add(black.getAppKey());
            }


            // adList keys count as covered too, so a special-age entry can be covered without ever
            // being blacklisted.
            for (String key : AdManager.getInstance().adList) {
                adLists.add(key);
            }

            boolean isDownloaded = true;
            List<String> uniqueKeys = new ArrayList<String>();
            for (String key : adLists) {
                // A frequency below one means the key is not in the list yet, so duplicates are
                // dropped and first-seen order is kept.
                if (Collections.frequency(uniqueKeys, key) < 1) {
                    uniqueKeys.add(key);
                }
            }
            // Example: blacklist holds A and adList holds B; special-age entries A and B are all
            // covered, so the cycle resets, while entries A and C leave isDownloaded false.
            for (ADDetailBean bean : jsonSpecageBeans) {
                if (!uniqueKeys.contains(bean.getAppKey())) {
                    isDownloaded = false;
                }
            }
            if (isDownloaded) {
                resetCycleTime();
            } else {
                removeStaleBlackList(blackList);
            }

        }
    }

    /**
     * For each special-age entry, drops blacklist entries with the same appKey but a different
     * updateTime, so a republished entry is no longer filtered; entries matching no special-age
     * entry stay. If nothing is left, saveBlackList removes the stored list and its create time.
     */
    private void removeStaleBlackList(List<BlackAppBean> blackList) {
        if (blackList.size() == 0) {
            return;
        }
        for (ADDetailBean bean : jsonSpecageBeans) {
            Iterator<BlackAppBean> iterator = blackList.iterator();
            while (iterator.hasNext()) {
                BlackAppBean black = iterator.next();
                if (black.getAppKey().equals(bean.getAppKey())) {
                    if (!black.getUpdateTime().equals(bean.getUpdateTime())) {
                        iterator.remove();
                    }
                }
            }
        }
        saveBlackList(blackList);
    }

    /**
     * updateCycleTime must run before the removals, because it reads the create time they delete.
     */
    private void resetCycleTime() {
        Logger.logErrorWithTag(logTag, "轮转时长");
        updateCycleTime();
        // The create time goes with the list, so the next blacklist's cycle is timed from its own
        // first entry.
        if (App.writeSDCard) {
            AdCacheManager.getInstance().removeBlistValue(blackListKey);
        } else {
            PrefsUtils.removePref(blackListKey);
        }
        removeBlackListEntry(blackListKey + "_create");
    }

    /**
     * Example: create time 1000 and now 1600 seconds give a cycle of 600, recorded for ageGroup;
     * with no create time nothing is recorded.
     */
    private void updateCycleTime() {
        String endTimeStamp = "" + System.currentTimeMillis() / 1000;
        String startTimeStamp = getCreateTime();

        if (TextUtils.isEmpty(startTimeStamp)) {
            return;
        } else {
            long cycleTime = Long.parseLong(endTimeStamp) - Long.parseLong(startTimeStamp);

            AdTag.updateAgeDuration(ageGroup, cycleTime);
        }
    }


    /**
     * Selection order is independent, then same-age, then age; once all three queues are empty,
     * updateAdSave persists the results.
     */
    private void selectIndependentBean() {
        if (isNotEmpty(independentBeans)) {
            currentBean = independentBeans.get(0);

            prepareCurrentBean();
        } else {
            selectSameAgeBean();
        }
    }

    private void selectAgeBean() {
        if (isNotEmpty(ageBeans)) {
            currentBean = ageBeans.get(0);

            prepareCurrentBean();
        } else {
            updateAdSave();
        }
    }

    private void selectSameAgeBean() {
        if (isNotEmpty(sameAgeBeans)) {
            currentBean = sameAgeBeans.get(0);

            prepareCurrentBean();
        } else {
            selectAgeBean();
        }
    }

    /**
     * The done list is non-null here because splitSelfadBeans creates it together with
     * independentBeans; remove matches by equals.
     */
    private void markIndependentDone() {
        doneIndependentBeans.add(currentBean);
        independentBeans.remove(currentBean);

        selectIndependentBean();
    }

    private void markSameAgeDone() {
        doneSameAgeBeans.add(currentBean);
        sameAgeBeans.remove(currentBean);

        selectSameAgeBean();
    }

    private void markAgeDone() {
        doneAgeBeans.add(currentBean);
        ageBeans.remove(currentBean);

        selectAgeBean();
    }

    /**
     * mediaType codes are 1 independent, 2 same-age and 3 age, as in getMediaTypeName; entries
     * with any other value are never queued.
     */
    private boolean isSameAgeType(ADDetailBean data) {
        return "2".equals(data.getMediaType());
    }

    private boolean isAgeType(ADDetailBean data) {
        return "3".equals(data.getMediaType());
    }

    private boolean isIndependent(ADDetailBean data) {
        return "1".equals(data.getMediaType());
    }

    /**
     * True only for an adType of exactly ad; a null adType gives false.
     */
    private boolean isAdType(ADDetailBean data) {
        if ("ad".equals(data.getAdType())) {
            return true;
        }

        return false;
    }


    /**
     * Returns null both when nothing is stored and when the stored JSON is an empty list, so
     * callers test for null before size.
     */
    private List<BlackAppBean> getBlackList() {
        List<BlackAppBean> blackList = null;
        String blackListJson = getBlackListJson();
        if (!TextUtils.isEmpty(blackListJson)) {
            Type type = new TypeToken<List<BlackAppBean>>() {
            }.getType();
            blackList = new Gson().fromJson(blackListJson, type);
            if (blackList.size() > 0) {
                return blackList;
            }

        }
        return null;

    }

    /**
     * Each value is written as a JSON string by Gson, which escapes quotes and backslashes.
     */
    protected String buildAdJson(ADDetailBean bean) {
        StringBuilder builder = new StringBuilder();

        Logger.logErrorWithTag(logTag, "getAppKey = " + bean.getAppKey());
        Logger.logErrorWithTag(logTag, "getAppName = " + bean.getAppName());

        // With HTML escaping off, characters such as < > & = stay as written instead of Unicode
        // escapes; joining each value with an empty string writes a null field as the string null.
        Gson gson = new GsonBuilder().disableHtmlEscaping().create();
        builder.append("{")
                .append("\"adType\":" + gson.toJson("" + bean.getAdType()) + ",")
                .append("\"mediaage\":" + gson.toJson("" + bean.getMediaAge()) + ",")
                .append("\"vertiserId\":" + gson.toJson("" + bean.getVertiserId()) + ",")
                .append("\"appKey\":" + gson.toJson("" + bean.getAppKey()) + ",")
                .append("\"appName\":" + gson.toJson("" + bean.getAppName()) + ",")
                .append("\"appLink\":" + gson.toJson("" + bean.getOpenUrl()) + ",")
                .append("\"appImagePath\":" + gson.toJson("" + bean.getImage()) + ",")
                .append("\"openType\":" + gson.toJson("" + bean.getOpenType()) + ",")
                .append("\"adID\":" + gson.toJson("" + bean.getId()) + ",")
                .append("\"mediatype\":" + gson.toJson("" + bean.getMediaType()) + ",")
                .append("\"updateTime\":" + gson.toJson("" + bean.getUpdateTime()) + ",")
                .append("\"exposure_url\":" + gson.toJson("" + bean.getExposureUrl()) + ",")
                .append("\"click_url\":" + gson.toJson("" + bean.getClickUrl()) + "}");
        return builder.toString();
    }


    /**
     * Queues are created on first need and never cleared here, so a second call appends to what is
     * already queued; the method ends by starting the selection chain.
     */
    private void splitSelfadBeans() {
        for (ADDetailBean data : selfadBeans) {
            if (isIndependent(data)) {
                if (independentBeans == null) {
                    independentBeans = new ArrayList<ADDetailBean>();
                    doneIndependentBeans = new ArrayList<ADDetailBean>();
                }

                independentBeans.add(data);
            } else if (isSameAgeType(data)) {
                if (sameAgeBeans == null) {
                    sameAgeBeans = new ArrayList<ADDetailBean>();
                    doneSameAgeBeans = new ArrayList<ADDetailBean>();
                }

                sameAgeBeans.add(data);
            } else if (isAgeType(data)) {
                if (ageBeans == null) {
                    ageBeans = new ArrayList<ADDetailBean>();
                    doneAgeBeans = new ArrayList<ADDetailBean>();
                }

                ageBeans.add(data);
            }
        }

        selectIndependentBean();
    }

    public void selectFirstAd() {
        // Requires a non-empty adBeans; every caller checks adTotal or the size first.
        currentBean = adBeans.get(0);

        prepareCurrentBean();
    }

    private void prepareCurrentBean() {
        // Ad entries use AD_FOLDER_PUB on SD or /v4bbgg/ internally; other entries use
        // SELFAD_FOLDER_PUB only on SD and when not independent, else /v4bbzmt/. Example: an
        // internal selfad with id 12 and ageFolderName a/ gets /v4bbzmt/a/12 under internalDir.
        String folder = isAdType(currentBean) ? (App.writeSDCard ? PluginJalnorenAd.AD_FOLDER_PUB : "/v4bbgg/")
                : (App.writeSDCard && !isIndependent(currentBean) ? PluginJalnorenAd.SELFAD_FOLDER_PUB : "/v4bbzmt/");
        currentBean.setRelativePath(folder + ageFolderName + currentBean.getId());
        if (App.writeSDCard && !isIndependent(currentBean)) {
            currentBean.setFolderPath(AppConfig.sdCardDir + currentBean.getRelativePath());
        } else {
            currentBean.setFolderPath(AppConfig.internalDir + currentBean.getRelativePath());
        }
        processCurrentBean();
    }

    /**
     * Returns the first usable saved same-age or age entry as JSON, or an empty string.
     */
    public String getCachedData() {
        return getLocalAdData();
    }

    public void startLoad() {
        // Path setup must come first, because every failure path of the request calls
        // reloadIfExists, which reads relativePath.
        setJsonPathInfo();
        requestAdList();
    }


    /**
     * Must run before startLoad, because every storage key, the archive name and both caps come
     * from bbAge. Example: bbAge 2 gives ad_2, selfad_2_0, the prefix selfad_2_,
     * selfad_independent_2 and bl_2.
     */
    protected void initAge(int bbAge) {
        ageGroup = bbAge;
        adPrefKey = "ad_" + bbAge;
        selfadSavedKey = "selfad_" + bbAge + "_0";
        selfadKeyPrefix = "selfad_" + bbAge + "_";
        independentKey = "selfad_independent_" + bbAge;
        blackListKey = "bl_" + bbAge;
        jsonZipName = AdManager.getInstance().buildAdKey(bbAge);
        jsonKey = "json_" + jsonZipName;
        Logger.logErrorWithTag(logTag, "mJsonZipName =" + jsonZipName);
        setLimits(bbAge);
    }

    /**
     * adLimit is always 1, so the combined cap is 5 for age 4 and 3 otherwise.
     */
    private void setLimits(int age) {
        adLimit = 1;
        if (4 == age) {
            selfadLimit = 4;
        } else {
            selfadLimit = 2;
        }
    }

    /**
     * Sends the ageGroup parameters with the encrypted token and AES key, and decrypts the body
     * before parsing. Status 1 goes on to onJsonInfoLoaded; any other status or an exception first
     * falls back to the local JSON through reloadIfExists.
     */
    public void requestAdList() {
        String url = AdManager.getInstance().promoteUrl;
        String data = AdManager.getInstance().buildRequestParams(ageGroup);

        String token = TokenManager.getInstance().getEnToken();
        String key = TokenManager.getInstance().getEncryptedAesKey();

        AdApiHolder.getPromoteApi().submitAdData(url, data, token, key).enqueue(new ApiCallback<String>() {
            @Override
            public void onSuccess(Call<String> call, Response<String> response) {
                try {
                    Logger.logError(logTag + "response.body()" + response.body());
                    String resultString = TokenManager.getInstance().decryptData(response.body());
                    Logger.logError(logTag + "list result" + resultString);
                    RequestJsonBean requestJsonBean = new Gson().fromJson(resultString, RequestJsonBean.class);
                    if (("1").equals(requestJsonBean.getStatus())) {
                        String requestResult = new Gson().toJson(requestJsonBean);
                        Logger.logErrorWithTag(logTag, "list获取=" + requestResult);
                        Logger.addLogToHost("log_ad", logTag + "json获取=" + requestResult);
                        onJsonInfoLoaded(ageGroup, requestJsonBean.getData());
                    } else {
                        reloadIfExists();
                        // These three statuses count as token problems: they are recorded with a
                        // -997_ prefix and followed by a token check.
                        if ("1007".equals(requestJsonBean.getStatus()) ||
                                "1008".equals(requestJsonBean.getStatus()) ||
                                "1009".equals(requestJsonBean.getStatus())) {
                            Logger.logErrorWithTag(logTag, "list token异常");
                            AdManager.getInstance().recordError("-997_" + requestJsonBean.getStatus());
                            //token异常,重新请求token
                            AdManager.getInstance().checkToken();
                        } else if ("0".equals(requestJsonBean.getStatus())) {
                            Logger.logErrorWithTag(logTag, "请求成功 无数据");
                        } else {
                            // 请求错误
                            AdManager.getInstance().recordError("-996_" + requestJsonBean.getStatus());
                        }
                    }
                } catch (Exception e) {
                    Logger.logErrorWithTag(logTag, "list获取异常");
                    reloadIfExists();
                    e.printStackTrace();
                    // Decryption or parse failures are recorded as -995.
                    AdManager.getInstance().recordError("-995");
                }

            }

            @Override
            public void onError(String throwable_stack) {
                reloadIfExists();
                Logger.logError("onFail === " + throwable_stack);
                Logger.logErrorWithTag(logTag, "list获取异常");
                // Records the text before the first underscore; for 500_timeout that is 500.
                AdManager.getInstance().recordError(throwable_stack.substring(0, throwable_stack.indexOf("_")));
            }

        });
    }

    public void sendEvent(String key, ADDetailBean bean) {
        AnalyticsTracker.getInstance().sendEvent(key, bean.getId());
    }

    /**
     * getMediaTypeName switches on mediaType, so a null mediaType throws NullPointerException.
     */
    protected void sendTypedEvent(String key, ADDetailBean bean) {
        String typeName = getMediaTypeName(bean);
        AnalyticsTracker.getInstance().sendEventWithLevels(key, typeName, bean.getId());
    }

    private void setJsonPathInfo() {
        Logger.logErrorWithTag(logTag, "setJsonPathInfo = " + App.writeSDCard);
        if (App.writeSDCard) {
            // Both paths end with a slash, because readJsonFile appends the archive name directly.
            relativePath = PluginJalnorenAd.JSON_FOLDER_PUB + ageFolderName + AdManager.getInstance().userAge + "/";
            folderPath = AppConfig.sdCardDir + relativePath;
        } else {
            relativePath = "/bbdata/" + ageFolderName + AdManager.getInstance().userAge + "/";
            folderPath = AppConfig.internalDir + relativePath;

        }
        Logger.logErrorWithTag(logTag, "relativePath = " + relativePath);
        Logger.logErrorWithTag(logTag, "folderPath = " + folderPath);

    }

    /**
     * Loads the local JSON only if its folder exists and its modification time still matches the
     * saved version; an error in the existence check counts as missing. isFolderOutdated deletes a
     * mismatched folder as a side effect.
     */
    private void reloadIfExists() {
        boolean exists = false;

        try {
            if (App.writeSDCard) {
                exists = FileUtils.isFileInExternalStorage(relativePath);
            } else {
                exists = FileUtils.isFileInInternalStorage(relativePath);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Logger.logErrorWithTag(logTag, "exists =" + exists);
        if (exists && !isFolderOutdated()) {

            loadJsonData();
        }
    }

    /**
     * Compares the second part of the saved version with the server's updatetime; a value that
     * does not split into exactly two parts compares as empty. Example: saved 500|7 against
     * updatetime 8 deletes the folder and returns true. jsonInfo must be set.
     */
    private boolean isJsonOutdated() {
        String json_save = getSavedVersion();
        if (TextUtils.isEmpty(json_save)) {
            return true;
        } else {
            String[] save_times = json_save.split("\\|");
            String json_save_time = "";
            if (save_times.length == 2) {
                json_save_time = save_times[1];
            }
            String json_update_time = jsonInfo.getUpdatetime();
            Logger.logErrorWithTag(logTag, "文件更新时间 = " + json_update_time);
            Logger.logErrorWithTag(logTag, "本地文件更新时间 = " + json_save_time);
            if (!json_update_time.equals(json_save_time)) {
                deleteFolder(folderPath);
                return true;
            }
            return false;
        }
    }

    /**
     * Only the first info entry is used; a null or empty list does nothing beyond the stat event.
     * The file URL is made absolute with zipUrl before the checks.
     */
    private void onJsonInfoLoaded(int ageIndex, List<JsonInfoBean> data) {
        AdManager.getInstance().sendStatEvent(ageIndex);
        if (data != null && data.size() > 0 && data.get(0) != null) {
            jsonInfo = data.get(0);
            province = jsonInfo.getProvince();
            city = jsonInfo.getCity();
            jsonInfo.setFile(AdManager.getInstance().zipUrl + jsonInfo.getFile());
            jsonInfo.setRelativePath(relativePath);
            jsonInfo.setFolderPath(folderPath);
            Logger.logErrorWithTag(logTag, "mProvince = " + province);
            Logger.logErrorWithTag(logTag, "mCity = " + city);
            Logger.logErrorWithTag(logTag, "downloadUrl = " + jsonInfo.getFile());

            // When the JSON is outdated, the folder check is skipped; whichever check returns true
            // has already deleted the folder.
            if (isJsonOutdated() || isFolderOutdated()) {
                Logger.logErrorWithTag(logTag, "要更新");
                // 请求下载json zip包
                downloadJsonZip();
            } else {
                reloadIfExists();
                Logger.logErrorWithTag(logTag, "更新时间相同");
            }
        }


    }

    /**
     * Compares the first part of the saved version with the folder's current modification time in
     * whole seconds. Example: saved 500|7 and a folder modified at 500400 ms match, since 500400 /
     * 1000 is 500.
     */
    private boolean isFolderOutdated() {
        String json_save = getSavedVersion();

        if (TextUtils.isEmpty(json_save)) {
            return true;
        } else {
            String[] save_times = json_save.split("\\|");
            String json_folder_save_time = "";
            if (save_times.length == 2) {
                json_folder_save_time = save_times[0];
            }
            String json_folder_cur_time = "" + new File(folderPath).lastModified() / 1000;

            Logger.logErrorWithTag(logTag, "当前文件夹时间 = " + json_folder_cur_time);
            Logger.logErrorWithTag(logTag, "本地文件夹时间 = " + json_folder_save_time);

            if (!json_folder_cur_time.equals(json_folder_save_time)) { // 不相等，则删除所有数据，再重新请求
                deleteFolder(folderPath);
                return true;
            } else {
                return false;
            }
        }
    }


    /**
     * The task runs on a new thread; only status 5 leads on to unzipping, while statuses 4 and 7
     * are only logged. The file name goes onto jsonInfo, but the task is built with a null name.
     */
    private void downloadJsonZip() {
        final String url = jsonInfo.getFile();
        final String downloadPath = StringUtils.getFileNameWithoutExtension(jsonInfo.getFile());
        jsonInfo.setFileName(downloadPath);
        final String relativePath = jsonInfo.getRelativePath();
        final String folderPath = jsonInfo.getFolderPath();

        Logger.logErrorWithTag(logTag, "url = " + url);
        Logger.logErrorWithTag(logTag, "fileName = " + downloadPath);
        Logger.logErrorWithTag(logTag, "relativePath = " + relativePath);

        new Thread(new Runnable() {
            @Override
            public void run() {
                DownloadInfo dlInfo = DownloadController.getInstance().buildInfo(url, null, null, folderPath);
                DownloadController.getInstance().startTask(dlInfo, new DownloadController.DownloadCallback() {
                    @Override
                    public void onUpdate(DownloadInfo download) {
                        if (download.status == 5) {
                            Logger.logErrorWithTag(logTag, "json zip下载成功");
                            onJsonDownloaded(download);
                        } else if (download.status == 4) {
                            Logger.logErrorWithTag(logTag, "json zip下载失败");
                        } else if (download.status == 7) {
                            Logger.logErrorWithTag(logTag, "json zip开始下载");
                        }
                    }
                });

            }
        }).start();

    }


    private void onJsonDownloaded(DownloadInfo download) {
        // filePath is used without an extension, since unzipJson appends .zip; the version is
        // saved only after extraction, so its folder time reflects the unpacked files.
        unzipJson(download.filePath, new UnzipCallback() {
            @Override
            public void onSuccess() {
                Logger.logErrorWithTag(logTag, "json 解压成功");
                saveFolderVersion();
                if (!jsonLoaded) {
                    loadJsonData();
                }
            }

            @Override
            public void onError() {
                Logger.logErrorWithTag(logTag, "json 解压失败");
            }
        });

    }

    /**
     * An empty file does nothing; any exception, from parsing or from the hooks, deletes the
     * folder, so the next folder check finds it outdated and downloads again.
     */
    final void loadJsonData() {
        String json;
        try {
            jsonLoaded = true;
            json = readJsonFile();
            Logger.logErrorWithTag(logTag, "json数据: " + json);
            if (!TextUtils.isEmpty(json)) {
                requestTime = System.currentTimeMillis();
                onJsonParsed(new Gson().fromJson(json, ADJsonBean.class));
                // The reset comes after onJsonParsed and before onAdCountReady; buildDateBean then
                // publishes whatever onAdCountReady selected.
                selectedBeans = new ArrayList<ADDetailBean>();
                adTakenCount = 0;
                selfadTakenCount = 0;
                onAdCountReady();
                buildDateBean();
            }
        } catch (Exception e) {
            deleteFolder(folderPath);
            e.printStackTrace();
        }

    }

    /**
     * Beans whose adType is neither ad nor selfad are dropped; with nothing selected, the hook
     * still runs.
     */
    private void buildDateBean() {
        ADDateBean adDateBean = new ADDateBean();
        if (isNotEmpty(selectedBeans)) {

            List<ADDetailBean> ad_list = new ArrayList<>();
            List<ADDetailBean> selfad_list = new ArrayList<>();

            for (ADDetailBean bean : selectedBeans) {
                if ("ad".equals(bean.getAdType())) {
                    ad_list.add(bean);
                } else if ("selfad".equals(bean.getAdType())) {
                    selfad_list.add(bean);
                }
            }
            adDateBean.setAd(ad_list);
            adDateBean.setSelfad(selfad_list);

            String endJson = new Gson().toJson(adDateBean);
            Logger.logErrorWithTag(logTag, "json end = " + endJson);
            long endTime = System.currentTimeMillis();
            Logger.logErrorWithTag(logTag, "json startTime = " + requestTime);
            Logger.logErrorWithTag(logTag, "json endTime = " + endTime);
            Logger.logErrorWithTag(logTag, "json time = " + (endTime - requestTime));

            Logger.logErrorWithTag(logTag, "adDateBean = " + new Gson().toJson(adDateBean));

        } else {
            Logger.logErrorWithTag(logTag, "无满足条件广告");
        }
        onDateBeanReady(adDateBean);
    }


    /**
     * Returns true and deletes the folder when no version is saved, when the folder's modification
     * seconds differ or when updateTime changed. Example: saved 300|u1, folder modified at 300700
     * ms and updateTime u1 give false and set modifiedTime to 300. updateTime must be non-null.
     */
    protected boolean isFileModified(ADDetailBean data) {
        String saveInfo = readSavedInfo(data);
        // 缓存的用来存timestamp|updateTime

        if (TextUtils.isEmpty(saveInfo)) {
            deleteFolder(data.getFolderPath());
            return true;
        } else {
            String[] save_times = saveInfo.split("\\|");
            String folder_save_time = "";
            String json_update_time = "";
            if (save_times.length == 2) {
                folder_save_time = save_times[0];
                json_update_time = save_times[1];
            }
            String folder_cur_time = "" + new File(data.getFolderPath()).lastModified() / 1000;

            if (!folder_cur_time.equals(folder_save_time) || !data.getUpdateTime().equals(json_update_time)) {
                deleteFolder(data.getFolderPath());
                return true;
            } else {
                data.setModifiedTime(folder_save_time);
                return false;
            }
        }
    }

    /**
     * On the ready path, onBeanReady, the version save and the advance happen in one call, so when
     * every entry is already on disk the whole queue is walked in one nested chain. Exceptions
     * here stop the chain without a callback.
     */
    private void processCurrentBean() {
        try {
            if ((App.writeSDCard && !isIndependent(currentBean) ?
                    FileUtils.isFileInExternalStorage(currentBean.getRelativePath() + "/") :
                    FileUtils.isFileInInternalStorage(currentBean.getRelativePath() + "/")) && !isFileModified(currentBean)) {
                onBeanReady(currentBean);

                saveModifiedTime(currentBean);
                handleNextData();
            } else {
                if (App.writeSDCard && !isIndependent(currentBean)) {
                    FileUtils.createExternalFile(currentBean.getRelativePath() + "/");
                } else {
                    FileUtils.createInternalFile(currentBean.getRelativePath() + "/");
                }
                onBeanNotReady(currentBean);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * An entry with any other mediaType leaves the chain where it is.
     */
    protected void handleCurrentType() {
        if (isIndependent(currentBean)) {
            markIndependentDone();
        } else if (isSameAgeType(currentBean)) {
            markSameAgeDone();
        } else if (isAgeType(currentBean)) {
            markAgeDone();
        }
    }

    /**
     * Keeps entries shown in this app whose region matches; always returns a new list, empty for
     * empty input.
     */
    protected List<ADDetailBean> filterAvailable(List<ADDetailBean> beans) {

        List<ADDetailBean> data_available = new ArrayList<>();
        if (beans.size() > 0) {
            data_available = new ArrayList<>();
            for (ADDetailBean bean : beans) {
                if (matchesShowApps(bean.getShowApps()) && matchesRegion(bean)) {
                    Logger.logErrorWithTag(logTag, "ad id = " + bean.getId());
                    data_available.add(bean);
                }
            }
        }
        return data_available;
    }

    /**
     * Unknown codes give an empty label.
     */
    protected String getMediaTypeName(ADDetailBean data) {
        String type = "";
        switch (data.getMediaType()) {
            case "1":
                type = "独立开屏";
                break;
            case "2":
                type = "通龄";
                break;
            case "3":
                type = AdTag.getMediaAgeLabel(data.getMediaAge());
                break;
        }
        return type;
    }

    /**
     * Same-age entries saved under selfadSavedKey come first; only if none is usable is the
     * current age's list tried.
     */
    protected String getLocalAdData() {
        String localData = getSavedString(selfadSavedKey);
        if (!TextUtils.isEmpty(localData)) {
            String data4Age = pickAvailableData(localData);
            if (!TextUtils.isEmpty(data4Age)) {
                return data4Age;
            }
        }
        return getDataForAge();
    }

    /**
     * Reads under selfadKeyPrefix plus getAge(), while saveOneAgeData writes under the prefix plus
     * AdManager's userAge.
     */
    protected String getDataForAge() {
        String age = getAge();
        String localData = getSavedString(selfadKeyPrefix + age);
        Logger.logErrorWithTag(logTag, "getData4OneAge = age " + age);
        Logger.logErrorWithTag(logTag, "getData4OneAge = localData " + localData);

        if (!TextUtils.isEmpty(localData)) {
            String data4Age = pickAvailableData(localData);
            if (!TextUtils.isEmpty(data4Age)) {
                return data4Age;
            }
        }
        return "";
    }

    /**
     * Returns the first bean that is in its time window, unmodified on disk, whose app is not
     * installed and that is not blacklisted, serialized with buildAdJson. That bean is also
     * kept in pickedBean.
     */
    protected String pickAvailableData(String localData) {
        Gson gson = new Gson();
        List<ADDetailBean> lists = gson.fromJson(localData, new TypeToken<List<ADDetailBean>>() {
        }.getType());
        for (ADDetailBean data : lists) {
            Logger.logErrorWithTag(logTag, "id = " + data.getId());
            Logger.logErrorWithTag(logTag, "inTime =  " + AdTag.isInTimeRange(data.getStartTime(), data.getEndTime()));
            Logger.logErrorWithTag(logTag, "!IsFileModified(bean) = " + !isFileModified(data));
            boolean isOnBlackList = isOnBlackList(data);
            Logger.logErrorWithTag(logTag, "isOnBlackList = " + isOnBlackList);
            Logger.logErrorWithTag(logTag, "bean.appkey = " + data.getAppKey());
            Logger.logErrorWithTag(logTag, "!ApkUtil.isAppInstalled(bean.getAppKey() = " + !AppUtil.isAppInstalled(data.getAppKey()));
            // isFileModified deletes the folder whenever it returns true, and the log line above
            // already calls it, so logging alone can remove a stale folder.
            if (AdTag.isInTimeRange(data.getStartTime(), data.getEndTime()) && !isFileModified(data) && !AppUtil.isAppInstalled(data.getAppKey()) && !isOnBlackList) {
                pickedBean = data;

                return buildAdJson(data);
            }
        }
        return "";
    }

    /**
     * Only age-type entries can be blacklisted; other types give false whatever the stored list
     * holds.
     */
    protected boolean isOnBlackList(ADDetailBean data) {
        if (!"3".equals(data.getMediaType())) {
            return false;
        } else {
            String appKey = data.getAppKey();
            List<BlackAppBean> blackList = getBlackList();
            if (blackList != null && blackList.size() > 0) {
                for (BlackAppBean bean : blackList) {
                    if (appKey.equals(bean.getAppKey())) {
                        return true;
                    }
                }
            }

        }

        return false;
    }

    public boolean isLimitReached() {
        int limit = selfadLimit + adLimit;
        // Equality is enough because addSelfad and addToSelected never let the list grow past
        // selfadLimit plus adLimit; a null list is never full.
        if (selectedBeans != null && selectedBeans.size() == limit) {
            return true;
        }
        return false;
    }

    /**
     * Prepares ad entries first and moves to the selfads through startAdSelection once the ad list
     * is done; requires a non-null dateBean.
     */
    public void setDateBean(ADDateBean dateBean) {
        this.dateBean = dateBean;
        adBeans = this.dateBean.getAd();
        adTotal = adBeans != null ? adBeans.size() : 0;

        if (adTotal > 0) {
            savedAdBeans = new ArrayList<ADDetailBean>();
            selectFirstAd();
        } else {
            startAdSelection();
        }
    }

    /**
     * Uses the ADDateBean stored by the last setDateBean, setSelfadDate or loadDateBean call.
     */
    public void startAdSelection() {
        selfadBeans = dateBean.getSelfad();
        selfadTotal = selfadBeans != null ? selfadBeans.size() : 0;

        if (selfadTotal > 0) {
            splitSelfadBeans();
        } else {
            updateAdSave();
        }
    }

    /**
     * Like setDateBean, except that savedAdBeans is always replaced and with no ads it goes
     * straight to persisting, skipping the selfads.
     */
    public void loadDateBean(ADDateBean dateBean) {
        this.dateBean = dateBean;
        adBeans = this.dateBean.getAd();
        savedAdBeans = new ArrayList<ADDetailBean>();

        adTotal = adBeans != null ? adBeans.size() : 0;

        if (adTotal > 0) {
            selectFirstAd();
        } else {
            updateAdSave();
        }
    }

    /**
     * Points image at the local copy in the entry's folder, named after the remote file name.
     */
    public void setLocalImage(ADDetailBean bean) {
        bean.setFileName(StringUtils.getFileName(bean.getImage()));
        bean.setImage(getBeanFolder(bean) + "/" + bean.getFileName());
    }


    /**
     * fileName is set before the thread starts, because downloadAd's success handler builds the
     * local image path from it: the remote name, or the given name with the remote extension.
     */
    protected void downloadImage(ADDetailBean data, final String name, final DownloadCallback callback) {
        String image = StringUtils.getFileName(data.getImage());
        // Example: a remote file name pic.png with name cover gives cover.png; with a null name it
        // stays pic.png.
        data.setFileName(name == null ? image : name + image.substring(image.lastIndexOf(".")));
        new Thread(new Runnable() {
            @Override
            public void run() {
                String imgPath = AdManager.getInstance().resourceUrl + data.getImage();
                downloadAd(data, imgPath, name, getBeanFolder(data), callback);
            }
        }).start();

    }

    /**
     * Sets no fileName, so downloadAd's success handler builds image from whatever fileName the
     * bean already holds.
     */
    protected void downloadVideo(ADDetailBean data, String videoName, DownloadCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String imgPath = AdManager.getInstance().resourceUrl + data.getVideo();
                downloadAd(data, imgPath, videoName, getBeanFolder(data), callback);
            }
        }).start();
    }

    protected void downloadFile(ADDetailBean data, final String name, final String filePath, final DownloadCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // filePath is taken relative to resourceUrl.
                String imgPath = AdManager.getInstance().resourceUrl + filePath;
                downloadAd(data, imgPath, name, getBeanFolder(data), callback);
            }
        }).start();
    }

    protected String getBeanFolder(ADDetailBean data) {
        String folder = "";
        // Same SD-and-not-independent rule as prepareCurrentBean and processCurrentBean, so all
        // three agree on the folder root.
        if (App.writeSDCard && !isIndependent(data)) {
            Logger.logErrorWithTag(logTag, "RelativePath = " + AppConfig.sdCardDir + data.getRelativePath());
            folder = AppConfig.sdCardDir + data.getRelativePath();
        } else {
            Logger.logErrorWithTag(logTag, "RelativePath = " + AppConfig.internalDir + data.getRelativePath());
            folder = AppConfig.internalDir + data.getRelativePath();
        }
        return folder;
    }

    private void downloadAd(final ADDetailBean data, String imgPath, String name, String folderPath, final DownloadCallback callback) {
        // && binds tighter than ||: age group 1 ad entries download on any network, all others
        // only when isWifiConnected is true; otherwise nothing starts and the callback never runs.
        if (1 == ageGroup && "ad".equals(data.getAdType()) || NetworkUtils.isWifiConnected()) {
            Logger.logErrorWithTag(logTag, "开始下载 id = " + data.getId());
            callback.onStart(data);
            DownloadInfo dlInfo = DownloadController.getInstance().buildInfo(imgPath, null, name, folderPath);
            DownloadController.getInstance().startTask(dlInfo, new DownloadController.DownloadCallback() {
                @Override
                public void onUpdate(DownloadInfo download) {
                    // On status 5, image is rewritten to folderPath/fileName before onSuccess;
                    // status 4 calls onFail and reports the error code, and other statuses are
                    // ignored.
                    if (download.status == 5) {
                        data.setImage(folderPath + "/" + data.getFileName());
                        Logger.logErrorWithTag(logTag, "下载成功 id = " + data.getId());
                        callback.onSuccess(data, download);
                    } else if (download.status == 4) {
                        Logger.logErrorWithTag(logTag, "下载失败 id = " + data.getId());
                        callback.onFail(data, download);
                        AdTag.reportDownloadError("" + download.errorCode);
                    }

                }
            });

        }
    }

    /**
     * Reads what saveModifiedTime wrote; on SD an adType other than ad or selfad yields an empty
     * string, which isFileModified treats as modified.
     */
    private String readSavedInfo(ADDetailBean data) {
        String saveInfo = "";
        String saveKey = buildSaveKey(data);
        if (App.writeSDCard) {
            if ("ad".equals(data.getAdType())) {
                saveInfo = AdCacheManager.getInstance().getGgValue(saveKey);
            } else if ("selfad".equals(data.getAdType())) {
                saveInfo = AdCacheManager.getInstance().getZmtValue(saveKey);
            }
        } else {
            saveInfo = PrefsUtils.getStringPref(saveKey, "");
        }

        return saveInfo;
    }

    /**
     * Must run after the files are in place: it stores the folder's current modification seconds
     * with updateTime, the pair isFileModified compares later. Example: a folder modified at 42900
     * ms and updateTime u1 store 42|u1.
     */
    protected void saveModifiedTime(ADDetailBean data) {
        data.setModifiedTime("" + new File(data.getFolderPath()).lastModified() / 1000);
        String save_info = data.getModifiedTime() + "|" + data.getUpdateTime();
        String saveKey = buildSaveKey(data);
        if (App.writeSDCard) {
            if ("selfad".equals(data.getAdType())) {
                AdCacheManager.getInstance().putZmtValue(saveKey, save_info);
            } else if ("ad".equals(data.getAdType())) {
                AdCacheManager.getInstance().putGgValue(saveKey, save_info);
            }
        } else {
            PrefsUtils.putStringPref(saveKey, save_info);
        }
    }

    /**
     * Written only after a successful unzip, under jsonKey: to KeychainStore on SD, otherwise to
     * preferences.
     */
    private void saveFolderVersion() {
        String cur_folder_time = "" + new File(folderPath).lastModified() / 1000;
        String save_value = cur_folder_time + "|" + jsonInfo.getUpdatetime();

        Logger.logErrorWithTag(logTag, "key = " + jsonKey);
        Logger.logErrorWithTag(logTag, "value = " + save_value);
        Logger.logErrorWithTag(logTag, "App.writeSDCard = " + App.writeSDCard);

        if (App.writeSDCard) {
            KeychainStore.getInstance().put(jsonKey, save_value);
        } else {
            PrefsUtils.putStringPref(jsonKey, save_value);
        }
    }

    /**
     * Always stored in preferences, even with SD storage; unchanged JSON is not rewritten and an
     * empty done list removes the key. Continues with updateAllAge.
     */
    private void updateIndependent() {
        Logger.logErrorWithTag(logTag, "upDateIndependent");
        if (isNotEmpty(doneIndependentBeans)) {
            String old_value = PrefsUtils.getStringPref(independentKey, "");
            String new_value = new Gson().toJson(doneIndependentBeans);
            if (!TextUtils.isEmpty(new_value) && !old_value.equals(new_value)) {
                PrefsUtils.putStringPref(independentKey, new_value);
            }
        } else {
            PrefsUtils.removePref(independentKey);
        }

        updateAllAge();
    }

    /**
     * Stores the same-age done list under selfadSavedKey through the SD-or-preferences helpers,
     * then the per-age list.
     */
    private void updateAllAge() {
        Logger.logErrorWithTag(logTag, "upDateAllAge");
        if (isNotEmpty(doneSameAgeBeans)) {
            String old_value = getSavedString(selfadSavedKey);
            String new_value = new Gson().toJson(doneSameAgeBeans);
            if (!old_value.equals(new_value)) {
                saveValue(selfadSavedKey, new_value);
            }

        } else {
            deleteSavedKey(selfadSavedKey);
        }
        saveOneAgeData();
    }

    /**
     * Stored under selfadKeyPrefix plus AdManager's userAge; an empty done list removes the key.
     */
    private void saveOneAgeData() {
        Logger.logErrorWithTag(logTag, "upDateOneAge");
        String ageKey = selfadKeyPrefix + AdManager.getInstance().userAge;
        if (isNotEmpty(doneAgeBeans)) {
            String old_value = getSavedString(ageKey);
            String new_value = new Gson().toJson(doneAgeBeans);
            if (!old_value.equals(new_value)) {
                saveValue(ageKey, new_value);
            }

        } else {
            deleteSavedKey(ageKey);
        }
    }

    /**
     * Head of the persistence cascade (ads, independent, same-age, per-age), so every call
     * rewrites or removes all four keys from the current done lists.
     */
    public void updateAdSave() {
        Logger.logErrorWithTag(logTag, "upDateAd");
        if (isNotEmpty(savedAdBeans)) {
            String old_value = PrefsUtils.getStringPref(adPrefKey, "");
            String new_value = new Gson().toJson(savedAdBeans);
            if (!TextUtils.isEmpty(new_value) && !old_value.equals(new_value)) {
                PrefsUtils.putStringPref(adPrefKey, new_value);
            }
        } else {
            PrefsUtils.removePref(adPrefKey);
        }
        updateIndependent();
    }


    /**
     * Requires currentBean from adBeans and a non-null savedAdBeans; persists after each ad, then
     * continues with the next ad or with the selfads.
     */
    public void finishAdAndNext() {
        savedAdBeans.add(currentBean);
        adBeans.remove(currentBean);

        updateAdSave();
        if (adBeans.size() == 0) {
            startAdSelection();
        } else {
            selectFirstAd();
        }
    }

    protected boolean isNotEmpty(List<ADDetailBean> data) {
        return data != null && !data.isEmpty();
    }

    /**
     * Falls back to the APP_AGE integer from the app's metadata when no age stage is available.
     */
    protected String getAge() {
        String elapsed = AgeUtils.getAgeStage();
        if (TextUtils.isEmpty(elapsed)) {
            return App.getInstance().metaData.getInt("APP_AGE") + "";
        } else {
            return elapsed;
        }
    }

    private boolean matchesRegion(ADDetailBean bean) {
        // A country value equal to the fixed country string matches everywhere; otherwise the city
        // or province must be listed. Before onJsonInfoLoaded sets city and province, only the
        // country rule can match.
        return "中国".equals(bean.getRegionCountry()) || matchesCity(bean.getRegionCity()) || matchesProvince(bean.getRegionProvince());
    }

    private boolean matchesCity(String regionCity) {
        return !TextUtils.isEmpty(city) && !TextUtils.isEmpty(regionCity) && containsCsv(regionCity, city);
    }

    private boolean matchesProvince(String regionProvince) {
        return !TextUtils.isEmpty(province) && !TextUtils.isEmpty(regionProvince) && containsCsv(regionProvince, province);
    }

    private boolean matchesChannel(String channel) {
        return !TextUtils.isEmpty(channel) && !TextUtils.isEmpty(App.getAppConfig().channel) && containsCsv(channel, App.getAppConfig().channel);
    }

    /**
     * Both the entry's list and the app's own showApps value must be non-empty.
     */
    private boolean matchesShowApps(String showApps) {
        return !TextUtils.isEmpty(showApps) && !TextUtils.isEmpty(App.getAppConfig().showApps) && containsCsv(showApps, App.getAppConfig().showApps);
    }

    /**
     * Exact comparison after splitting on commas, with no trimming: x,y contains y, but x, y does
     * not, because that part is a space followed by y.
     */
    private boolean containsCsv(String csvStr, String item) {
        boolean status = false;
        String[] arr = csvStr.split(",");
        if (arr.length > 0) {
            for (String str : arr) {
                if (str.equals(item)) {
                    status = true;
                    break;
                }
            }
        }
        return status;
    }

    /**
     * Keeps entries shown in this app and listed for its channel; returns a new list, empty for
     * empty input.
     */
    protected List<ADDetailBean> filterChannel(List<ADDetailBean> beans) {

        List<ADDetailBean> data_inde = new ArrayList<>();
        if (beans.size() > 0) {
            data_inde = new ArrayList<>();
            for (ADDetailBean bean : beans) {
                if (matchesShowApps(bean.getShowApps()) && matchesChannel(bean.getChannel())) {
                    Logger.logErrorWithTag(logTag, "inde id = " + bean.getId());
                    data_inde.add(bean);
                }
            }
        }
        return data_inde;
    }

    protected List<ADDetailBean> filterShowApps(List<ADDetailBean> beans) {

        List<ADDetailBean> data_inde = new ArrayList<>();
        if (beans.size() > 0) {
            data_inde = new ArrayList<>();
            for (ADDetailBean bean : beans) {
                if (matchesShowApps(bean.getShowApps())) {
                    Logger.logErrorWithTag(logTag, "ad id = " + bean.getId());
                    data_inde.add(bean);
                }
            }
        }
        return data_inde;
    }

    private String getSavedVersion() {
        String value = "";
        if (App.writeSDCard) {
            value = KeychainStore.getInstance().get(jsonKey);
        } else {
            value = PrefsUtils.getStringPref(jsonKey, "");

        }
        // A missing version also deletes the JSON folder, so files without a recorded version are
        // not reused.
        if (TextUtils.isEmpty(value)) {
            deleteFolder(folderPath);
            return "";
        } else {
            return value;
        }
    }

    /**
     * Key form is adType_save_ageGroup_id, for example selfad_save_2_15 for selfad 15 in age group
     * 2.
     */
    private String buildSaveKey(ADDetailBean data) {
        String save_key = "";
        if ("ad".equals(data.getAdType())) {
            save_key = data.getAdType() + "_save_" + ageGroup + "_" + data.getId();
        } else {
            save_key = data.getAdType() + "_save_" + ageGroup + "_" + data.getId();
        }
        return save_key;

    }

    public void addBlackListItem(String appKey, String updateTime) {
        addBlackList(appKey, updateTime);
    }

    /**
     * The first entry starts a new cycle: a fresh list is saved along with the create time. Later
     * entries are appended unless contains already finds an equal one. If the stored JSON holds an
     * empty list, getBlackList gives null and nothing is saved. Either way the key
     * selfad_ageGroup_appKey is removed from the blacklist store.
     */
    protected void addBlackList(String appkey, String updateTime) {
        List<BlackAppBean> blackList;
        String deleteKey = "selfad" + "_" + ageGroup + "_" + appkey;
        Logger.logErrorWithTag(logTag, "addBlackList appkey =" + appkey);
        if (TextUtils.isEmpty(getBlackListJson())) {
            blackList = new ArrayList<BlackAppBean>();
            blackList.add(new BlackAppBean(appkey, updateTime));

            saveCreateTime();
            Logger.logErrorWithTag(logTag, "blackList create");
        } else {
            blackList = getBlackList();
            if (blackList != null && blackList.size() > 0) {
                BlackAppBean blackAppBean = new BlackAppBean(appkey, updateTime);
                if (!blackList.contains(blackAppBean)) {
                    blackList.add(blackAppBean);
                }
            }
        }
        removeBlackListEntry(deleteKey);
        saveBlackList(blackList);


    }

    private void removeBlackListEntry(String deleteKey) {
        Logger.logErrorWithTag(logTag, "removeDataInBList ＝ " + deleteKey);
        if (App.writeSDCard) {
            AdCacheManager.getInstance().removeBlistValue(deleteKey);
        } else {
            PrefsUtils.removePref(deleteKey);
        }
    }

    /**
     * Writes only when no create time exists, so a cycle keeps the time of its first entry.
     */
    private void saveCreateTime() {
        String sec = "" + System.currentTimeMillis() / 1000;
        String keyCreate = blackListKey + "_create";
        if (TextUtils.isEmpty(getCreateTime())) {
            if (App.writeSDCard) {
                AdCacheManager.getInstance().putBlistValue(keyCreate, sec);

            } else {
                PrefsUtils.putStringPref(keyCreate, sec);
            }
        }
    }

    /**
     * Drops, in place, each entry whose appKey is in AdManager's adList; removing through the
     * iterator avoids a ConcurrentModificationException, and the caller's list stays shorter for
     * later loads.
     */
    private void removeInstalledApps(List<ADDetailBean> beans) {
        List<String> adList = AdManager.getInstance().adList;
        for (String appKey : adList) {

            if (beans != null && beans.size() > 0) {
                Iterator<ADDetailBean> it = beans.iterator();
                while (it.hasNext()) {
                    ADDetailBean aDbean = it.next();
                    if (aDbean.getAppKey().equals(appKey)) {
                        it.remove();
                    }
                }
            }
        }
    }

    /**
     * Drops, in place, each entry whose appKey appears in the stored blacklist.
     */
    private void removeBlackListed(List<ADDetailBean> beans) {
        List<BlackAppBean> blackList = getBlackList();
        if (blackList != null && blackList.size() > 0) {

            for (BlackAppBean blackBean : blackList) {
                if (beans != null && beans.size() > 0) {
                    Iterator<ADDetailBean> it = beans.iterator();
                    while (it.hasNext()) {
                        ADDetailBean aDbean = it.next();
                        if (aDbean.getAppKey().equals(blackBean.getAppKey())) {
                            it.remove();
                        }
                    }
                }
            }
        }
    }

    /**
     * Over-cap beans are silently dropped.
     */
    public void addSelfad(ADDetailBean bean) {
        if (selfadTakenCount < selfadLimit) {
            ++selfadTakenCount;
            selectedBeans.add(bean);
        }
    }

    /**
     * Counts against adLimit, which setLimits sets to 1, so each load keeps at most one upcoming
     * entry.
     */
    public void addToSelected(ADDetailBean bean) {
        if (adTakenCount < adLimit) {
            ++adTakenCount;
            selectedBeans.add(bean);
        }
    }

    /**
     * Extracts zipPath.zip into the entry's folder and then removes the archive: deletePath on SD,
     * deleteFileIfExists internally.
     */
    protected void unzipBean(String zipPath, ADDetailBean data, BeanCallback callback) {

        Logger.logErrorWithTag(logTag, "upZip 解压 path = " + zipPath);
        try {
            ZipExtractor.extractZipFromPath(zipPath + ".zip", data.getFolderPath());
            if (App.writeSDCard) {
                FileUtils.deletePath(zipPath + ".zip");
            } else {
                FileUtils.deleteFileIfExists(zipPath + ".zip");
            }
            callback.onSuccess(data);
            Logger.logError("zip 删除");
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Extracts into jsonInfo's folder, so jsonInfo must already be set.
     */
    protected void unzipJson(String zipPath, UnzipCallback callback) {
        Logger.logErrorWithTag(logTag, "upZip4Json zip 解压 path = " + zipPath);
        try {
            ZipExtractor.extractZipFromPath(zipPath + ".zip", jsonInfo.getFolderPath());
            if (App.writeSDCard) {
                FileUtils.deletePath(zipPath + ".zip");
            } else {
                FileUtils.deleteFileIfExists(zipPath + ".zip");
            }
            callback.onSuccess();
            Logger.logErrorWithTag(logTag, "json zip 删除");
        } catch (Exception e) {
            callback.onError();
            e.printStackTrace();
        }

    }

    /**
     * Reads folderPath + jsonZipName + .json as UTF-8 and joins the lines without separators,
     * which keeps JSON valid because its strings cannot hold raw line breaks. Returns an empty
     * string when the file is missing or unreadable.
     */
    protected String readJsonFile() {
        String jsonStr = "";
        String jsonPath = folderPath + jsonZipName + ".json";
        FileInputStream fis = null;
        InputStreamReader isr = null;
        BufferedReader br = null;
        String line;
        try {
            fis = new FileInputStream(jsonPath);
            isr = new InputStreamReader(fis, "UTF-8");
            br = new BufferedReader(isr);
            while ((line = br.readLine()) != null) {
                jsonStr += line;
            }
            Logger.logError(jsonStr);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            StreamUtils.closeQuietly(br);
            StreamUtils.closeQuietly(isr);
            StreamUtils.closeQuietly(fis);
        }
        return jsonStr;
    }

    /**
     * Raw blacklist JSON; preferences give an empty string when it is unset.
     */
    public String getBlackListJson() {
        if (App.writeSDCard) {
            return AdCacheManager.getInstance().getBlistValue(blackListKey);
        } else {
            return PrefsUtils.getStringPref(blackListKey, "");
        }
    }

    /**
     * Ad entries go through finishAdAndNext, all others through the selfad queues.
     */
    protected void handleNextData() {
        Logger.logErrorWithTag(logTag, "handlerNextData");
        if ("ad".equals(currentBean.getAdType())) {
            finishAdAndNext();
        } else {
            handleCurrentType();
        }
    }

    /**
     * On SD, selfad lists go to AdCacheManager's zmt store, otherwise to preferences;
     * getSavedString and deleteSavedKey use the same split.
     */
    private void saveValue(String key, String value) {
        if (App.writeSDCard) {
            AdCacheManager.getInstance().putZmtValue(key, value);
        } else {
            PrefsUtils.putStringPref(key, value);
        }
    }

    public String getSavedString(String key) {
        if (App.writeSDCard) {
            return AdCacheManager.getInstance().getZmtValue(key);
        } else {
            return PrefsUtils.getStringPref(key, "");
        }
    }

    private void deleteSavedKey(String key) {
        if (App.writeSDCard) {
            AdCacheManager.getInstance().removeZmtValue(key);
        } else {
            PrefsUtils.removePref(key);
        }
    }

    /**
     * Create time of the current blacklist cycle, in seconds as a string, or empty.
     */
    private String getCreateTime() {
        String keyCreate = blackListKey + "_create";
        if (App.writeSDCard) {
            return AdCacheManager.getInstance().getBlistValue(keyCreate);
        } else {
            return PrefsUtils.getStringPref(keyCreate, "");
        }
    }

    /**
     * A null list is ignored entirely.
     */
    protected void saveBlackList(List<BlackAppBean> blackList) {
        if (blackList != null && blackList.size() > 0) {
            String value = new Gson().toJson(blackList);
            if (App.writeSDCard) {
                AdCacheManager.getInstance().putBlistValue(blackListKey, value);
            } else {
                PrefsUtils.putStringPref(blackListKey, value);
            }
        } else if (blackList != null) {
            // An emptied list is removed from storage, with its create time, rather than kept as
            // it was.
            removeBlackListEntry(blackListKey);
            removeBlackListEntry(blackListKey + "_create");
        }
    }

}
