/*
 * Picks one cached ad to show, and downloads the icon (plus the video for open type "3") of beans
 * handed in by the AdLoader hooks. getCachedData first runs pickAvailableData on the list stored
 * under adPrefKey. That method returns the first usable bean as JSON and keeps it in currentBean
 * for the getCurrent accessors. When it yields "", getSavedListData merges the saved lists into
 * validAds instead. A download finishes only once every file its open type needs is in; then
 * saveModifiedTime and handleNextData run, and later folder-time checks compare against that saved
 * time.
 */
package com.jalnoren.plugin.babybusad.adloader;

import android.text.TextUtils;

import com.jalnoren.analytics.AnalyticsTracker;
import com.jalnoren.plugin.babybusad.bean.ADDateBean;
import com.jalnoren.plugin.babybusad.bean.ADDetailBean;
import com.jalnoren.plugin.babybusad.bean.ADJsonBean;
import com.jalnoren.util.AdTag;
import com.jalnoren.util.AppUtil;
import com.jalnoren.util.Logger;
import com.jalnoren.util.NetworkUtils;
import com.jalnoren.util.PrefsUtils;
import com.jalnoren.download.DownloadInfo;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AdCacheLoader extends AdLoader {

    /**
     * Rebuilt empty on each getSavedListData call and filled by collectValidBeans, so it holds
     * only the latest fallback result.
     */
    private List<ADDetailBean> validAds;

    public AdCacheLoader() {
        super();
        logTag = "左下角";
        ageFolderName = "welcomere/";
        super.initAge(4);
    }

    /**
     * 返回已经下载的广告
     */
    @Override
    public String getCachedData() {
        String resultData = getAdCacheData();

        // Empty means the preference held nothing or no bean passed pickAvailableData; only then
        // are the saved lists read.
        if (TextUtils.isEmpty(resultData)) {
            resultData = getSavedListData();
        }
        Logger.logErrorWithTag(logTag, "获取数据 == " + resultData);
        return resultData;
    }


    /**
     * Needs validAds to be created first, as getSavedListData does. A bean whose folder time no
     * longer matches gets its folder deleted. Otherwise it is kept only if it is in its time
     * range, its app is not installed, it is not modified and it is not blacklisted.
     */
    private void collectValidBeans(String saveDate) {
        Gson gson = new Gson();

        List<ADDetailBean> rawAD = gson.fromJson(saveDate, new TypeToken<List
                <ADDetailBean>>() {

        }.getType());


        for (ADDetailBean detailBean : rawAD) {
            // File.lastModified is in milliseconds and is 0 for a missing folder, so e.g.
            // 1700000000123 becomes "1700000000" and a missing folder becomes "0".
            String modifiedTimeBean = new File(detailBean.getFolderPath()).lastModified() / 1000 + "";
            Logger.logErrorWithTag(logTag, "intime =" + AdTag.isInTimeRange(detailBean.getStartTime(), detailBean.getEndTime()));
            Logger.logErrorWithTag(logTag, "!isAppInstalled =" + !AppUtil.isAppInstalled(detailBean.getAppKey()));
            Logger.logErrorWithTag(logTag, "!IsFileModified =" + !isFileModified(detailBean));
            Logger.logErrorWithTag(logTag, "!isOnBlackList =" + !isOnBlackList(detailBean));
            // A time mismatch deletes the bean's folder and drops the bean without testing it
            // further.
            if (!modifiedTimeBean.equals(detailBean.getModifiedTime())) {
                deleteFolder(detailBean.getFolderPath());
            } else {
                if (AdTag.isInTimeRange(detailBean.getStartTime(), detailBean.getEndTime())
                        && !AppUtil.isAppInstalled(detailBean.getAppKey())
                        && !isFileModified(detailBean)
                        && !isOnBlackList(detailBean)) {
                    validAds.add(detailBean);
                }
            }
        }
    }


    private String getAdCacheData() {
        String saveDate = PrefsUtils.getStringPref(adPrefKey, "");

        Logger.logErrorWithTag(logTag, "getADData === " + saveDate);

        if (TextUtils.isEmpty(saveDate)) {
            return "";
        }
        return pickAvailableData(saveDate);
    }

    private String getSavedListData() {
        // A fresh list per call keeps beans from an earlier call from being returned again.
        validAds = new ArrayList<ADDetailBean>();
        String saveDate = getSavedString(selfadSavedKey);
        if (!TextUtils.isEmpty(saveDate)) {
            collectValidBeans(saveDate);
        }
        // The age list key is selfadKeyPrefix plus the age, e.g. an age of 3 reads selfadKeyPrefix
        // + "3". It is read after the general list, so its beans come later in validAds, and an
        // age of 0 skips it.
        saveDate = getSavedString(selfadKeyPrefix + getAge());
        if (!"0".equals(getAge() + "") && !TextUtils.isEmpty(saveDate)) {
            collectValidBeans(saveDate);
        }

        // No valid bean gives "" rather than "[]", the same empty result getAdCacheData uses.
        return validAds.size() > 0 ? new Gson().toJson(validAds) : "";
    }

    @Override
    public String pickAvailableData(String data) {
        // Beans are tried in list order, and the first that passes is stored in currentBean and
        // returned, so earlier entries win.
        Gson gson = new Gson();

        List<ADDetailBean> rawAD = gson.fromJson(data, new TypeToken<List<ADDetailBean>>() {
        }.getType());
        String filterPreloadAd = "";
        for (ADDetailBean detailBean : rawAD) {
            // Beans outside their start and end time are skipped whatever their open type.
            if (!AdTag.isInTimeRange(detailBean.getStartTime(), detailBean.getEndTime())) {
                continue;
            }
            // Types "2" and "5" return without a folder-time check; when isFileModified reports
            // false, the image flag is set to "0" before serializing.
            if ("2".equals(detailBean.getOpenType()) || "5".equals(detailBean.getOpenType())) {
                if (!isFileModified(detailBean)) {
                    detailBean.setImageIsDownloaded("0");
                }
                currentBean = detailBean;
                Logger.logErrorWithTag(logTag, "h5和源码");
                return new Gson().toJson(currentBean);
            }
            // Type "1" is skipped only if its app is installed; otherwise it returns without a
            // folder-time check.
            if ("1".equals(detailBean.getOpenType())) {
                if (AppUtil.isAppInstalled(detailBean.getAppKey())) {
                    continue;
                }
                currentBean = detailBean;
                return new Gson().toJson(currentBean);
            } else {
                // Every other type returns only if its folder time still equals the saved modified
                // time.
                String modifiedTimeBean = new File(detailBean.getFolderPath()).lastModified() / 1000 + "";
                if (modifiedTimeBean.equals(detailBean.getModifiedTime())) {
                    currentBean = detailBean;
                    return new Gson().toJson(currentBean);
                } else {
                    Logger.logErrorWithTag(logTag, "修改时间不同");
                    filterPreloadAd = "";
                }
            }
        }
        // Still "" here, so a list with no usable bean gives "" and leaves currentBean unchanged.
        return filterPreloadAd;
    }

    /**
     * The getCurrent accessors read currentBean, which only pickAvailableData sets, and return ""
     * while it is null.
     */
    public String getCurrentSourceCode() {
        return currentBean != null ? currentBean.getSourceCode() : "";
    }

    public String getCurrentOpenUrl() {
        return currentBean != null ? currentBean.getOpenUrl() : "";
    }

    public String getCurrentFolderPath() {
        return currentBean != null ? currentBean.getFolderPath() : "";
    }

    public String getCurrentAdId() {
        return currentBean != null ? currentBean.getId() : "";
    }

    public String getCurrentOpenType() {
        return currentBean != null ? currentBean.getOpenType() : "";
    }

    /**
     * Routing by ad type: "ad" goes through sendEvent below, "selfad" through sendTypedEvent, and
     * any other type sends nothing; sendDownloadStartEvent routes the same way.
     */
    final void sendDownloadDoneEvent(ADDetailBean detailBean) {
        Logger.logErrorWithTag(logTag, "img 下载完成");
        if ("ad".equals(detailBean.getAdType())) {

            sendEvent("122677fda4ac483388e7db0d08e4d446", detailBean);

        } else if ("selfad".equals(detailBean.getAdType())) {
            sendTypedEvent("122677fda4ac483388e7db0d08e4d446", detailBean);
        }
    }

    final void sendDownloadStartEvent(ADDetailBean detailBean) {
        if ("ad".equals(detailBean.getAdType())) {
            sendEvent("bc0804ed134347e2825e2002cdcd5899", detailBean);
        } else if ("selfad".equals(detailBean.getAdType())) {
            sendTypedEvent("bc0804ed134347e2825e2002cdcd5899", detailBean);
        }
    }

    @Override
    protected void onAdCountReady() {
        loadSelfadQueues();
    }

    @Override
    protected void onDateBeanReady(ADDateBean adDateBean) {
        setDateBean(adDateBean);
    }

    /**
     * No download happens here: the image is pointed at the local icon file and marked downloaded,
     * and for type "3" the video is marked too.
     */
    @Override
    protected void onBeanReady(ADDetailBean detailBean) {
        Logger.logErrorWithTag(logTag, "文件存在 = " + detailBean.getId());
        Logger.logErrorWithTag(logTag, "文件存在 = " + detailBean.getAppKey());
        setLocalImage(detailBean);
        detailBean.setImageIsDownloaded("1");
        if ("3".equals(detailBean.getOpenType())) {
            detailBean.setVideoIsDownloaded(true);
        }
    }

    @Override
    protected void onJsonParsed(ADJsonBean adJsonBean) {
        // Only the ad list passes through filterAvailable; the common and specage lists are kept
        // as given.
        jsonAdBeans = filterAvailable(adJsonBean.getAd());
        jsonCommonBeans = adJsonBean.getCommon();
        jsonSpecageBeans = adJsonBean.getSpecage();

    }

    @Override
    protected void onBeanNotReady(final ADDetailBean detailBean) {
        // On a mobile network, types "2" and "5" skip downloading and move straight on to the next
        // bean.
        if (NetworkUtils.isMobileNetwork()) {
            if ("2".equals(detailBean.getOpenType()) || "5".equals(detailBean.getOpenType())) {
                handleNextData();
                return;
            }
        }
        // For type "3", both downloads start here, and whichever success callback runs second
        // saves the time and advances. For example, the image finishes first and sets "1" but
        // waits; the video then sets true, sees "1", and calls handleNextData.
        downloadImage(detailBean, "icon", new DownloadCallback() {
            @Override
            public void onSuccess(ADDetailBean detailBean, DownloadInfo downloadInfo) {
                sendDownloadDoneEvent(detailBean);
                detailBean.setImageIsDownloaded("1");
                if ("3".equals(detailBean.getOpenType())) {
                    if (detailBean.isVideoIsDownloaded()) {
                        saveModifiedTime(detailBean);
                        handleNextData();
                        Logger.logErrorWithTag(logTag, "图片下载完成");
                    }
                } else {
                    saveModifiedTime(detailBean);
                    handleNextData();
                    Logger.logErrorWithTag(logTag, "图片下载完成");
                }
            }

            @Override
            public void onStart(ADDetailBean detailBean) {
                sendDownloadStartEvent(detailBean);
            }

            @Override
            public void onFail(ADDetailBean detailBean, DownloadInfo downloadInfo) {
                // Failure only logs; neither failure callback calls handleNextData.
                Logger.logErrorWithTag(logTag, "图片下载失败");
            }
        });
        if ("3".equals(detailBean.getOpenType())) {
            downloadVideo(detailBean, "video", new DownloadCallback() {
                @Override
                public void onStart(ADDetailBean detailBean) {
                    AnalyticsTracker.getInstance().sendEvent("dfe6565b101b4746bd3c12ef5d82ba45");
                }

                @Override
                public void onSuccess(ADDetailBean detailBean, DownloadInfo downloadInfo) {

                    // Set before the image check so an image callback finishing later sees the
                    // video as done.
                    detailBean.setVideoIsDownloaded(true);

                    if ("1".equals(detailBean.getImageIsDownloaded())) {
                        saveModifiedTime(detailBean);
                        handleNextData();
                    }
                    Logger.logErrorWithTag(logTag, "视频下载完成");
                    AnalyticsTracker.getInstance().sendEvent("805a3a3b7c124c66ad80b1ffc673a32a");
                }

                @Override
                public void onFail(ADDetailBean detailBean, DownloadInfo downloadInfo) {
                    Logger.logErrorWithTag(logTag, "视频下载失败");
                }
            });
        }
    }

    @Override
    public void setLocalImage(ADDetailBean adDetailBean) {
        // Every bean uses the same file name, icon.png, inside its own bean folder.
        adDetailBean.setFileName("icon.png");
        adDetailBean.setImage(getBeanFolder(adDetailBean) + "/" + adDetailBean.getFileName());
    }

    @Override
    public void sendEvent(String eventName, ADDetailBean detailBean) {
        // Sends "ad" events with the bean id under the level "广告".
        AnalyticsTracker.getInstance().sendEventWithLevels(eventName, "广告", detailBean.getId());
    }
}
