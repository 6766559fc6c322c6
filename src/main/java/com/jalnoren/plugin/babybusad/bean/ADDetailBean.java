/*
 * Holds one ad entry: identity and owner keys, targeting (media type and age, apps, channel,
 * region), how a tap opens it, its image, video, audio and question-bank media, tracking URLs, a
 * time window, and local download state. It is a plain holder with accessors and no logic, so any
 * rule about the values lives in the code that fills or reads it. Several fields, such as
 * mediaAge, openUrl, sourceCode, showApps and the region fields, have only getters, so through
 * this class's methods they can be read but not changed once the object is built.
 */
package com.jalnoren.plugin.babybusad.bean;

import com.jalnoren.bean.QBankBean;

import java.util.List;

/**
 * One ad of a slot, as the slot's JSON file lists it.
 */
public class ADDetailBean {
    /**
     * Identity of the ad and of the app it belongs to; all of these are kept as plain text, with
     * no checks on format.
     */
    private String id;
    private String appKey;
    private String appName;
    private String adKey;
    /** 广告主 id */
    private String vertiserId;
    /** "ad" or "selfad", set by the loader */
    private String adType;
    /** "1" independent, "2" all ages, "3" one age */
    private String mediaType;
    private String mediaAge;
    /** "1" app, "2" web page, "3" video, "5" source code */
    private String openType;
    /**
     * openUrl and sourceCode have only getters, so they keep whatever value the object was built
     * with.
     */
    private String openUrl;
    private String sourceCode;
    /** Remote path, replaced by the local file once downloaded */
    private String image;
    /**
     * Unlike image, video and audio have only getters; whether each file is present is kept
     * separately in videoIsDownloaded and audioIsDownloaded.
     */
    private String video;
    private String audio;
    /** Question-bank zip of the unlock ad */
    private String qzip;
    /**
     * Unlike qzip, which has only a getter, the question-bank entries can be replaced through
     * setQbank.
     */
    private List<QBankBean> qbank;
    private String unlockUrl;
    /**
     * exposureUrl and clickUrl have setters, but unlockUrl does not.
     */
    private String exposureUrl;
    private String clickUrl;
    /** Unix time in seconds, as text */
    private String startTime;
    /**
     * endTime and updateTime are text like startTime; nothing here parses them, so a malformed
     * value passes through unchanged.
     */
    private String endTime;
    private String updateTime;
    private String welcomeStatus;
    /** Comma-separated app keys that may show this ad */
    private String showApps;
    /**
     * Channel and region targeting can only be read through this class.
     */
    private String channel;
    private String regionCountry;
    private String regionProvince;
    private String regionCity;
    /** Local state kept with the cached lists */
    private String relativePath;
    /**
     * Like relativePath, these local fields start as null until a setter fills them.
     */
    private String folderPath;
    private String fileName;
    private String modifiedTime;
    /**
     * Unlike the video and audio flags, this one is text, so it starts as null rather than false
     * and is compared as a string.
     */
    private String imageIsDownloaded;
    /**
     * Primitive flags read as false until they are set.
     */
    private boolean videoIsDownloaded;
    private boolean audioIsDownloaded;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getAdKey() {
        return adKey;
    }

    public void setAdKey(String adKey) {
        this.adKey = adKey;
    }

    public String getVertiserId() {
        return vertiserId;
    }

    public void setVertiserId(String vertiserId) {
        this.vertiserId = vertiserId;
    }

    public String getAdType() {
        return adType;
    }

    public void setAdType(String adType) {
        this.adType = adType;
    }

    public String getMediaType() {
        return mediaType;
    }

    public void setMediaType(String mediaType) {
        this.mediaType = mediaType;
    }

    public String getMediaAge() {
        return mediaAge;
    }

    public String getOpenType() {
        return openType;
    }

    public void setOpenType(String openType) {
        this.openType = openType;
    }

    public String getOpenUrl() {
        return openUrl;
    }

    public String getSourceCode() {
        return sourceCode;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getVideo() {
        return video;
    }

    public String getAudio() {
        return audio;
    }

    public String getQzip() {
        return qzip;
    }

    public List<QBankBean> getQbank() {
        return qbank;
    }

    public void setQbank(List<QBankBean> qbank) {
        this.qbank = qbank;
    }

    public String getUnlockUrl() {
        return unlockUrl;
    }

    public String getExposureUrl() {
        return exposureUrl;
    }

    public void setExposureUrl(String exposureUrl) {
        this.exposureUrl = exposureUrl;
    }

    public String getClickUrl() {
        return clickUrl;
    }

    public void setClickUrl(String clickUrl) {
        this.clickUrl = clickUrl;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public String getWelcomeStatus() {
        return welcomeStatus;
    }

    public void setWelcomeStatus(String welcomeStatus) {
        this.welcomeStatus = welcomeStatus;
    }

    public String getShowApps() {
        return showApps;
    }

    public String getChannel() {
        return channel;
    }

    public String getRegionCountry() {
        return regionCountry;
    }

    public String getRegionProvince() {
        return regionProvince;
    }

    public String getRegionCity() {
        return regionCity;
    }

    public String getRelativePath() {
        return relativePath;
    }

    public void setRelativePath(String relativePath) {
        this.relativePath = relativePath;
    }

    public String getFolderPath() {
        return folderPath;
    }

    public void setFolderPath(String folderPath) {
        this.folderPath = folderPath;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getModifiedTime() {
        return modifiedTime;
    }

    public void setModifiedTime(String modifiedTime) {
        this.modifiedTime = modifiedTime;
    }

    public String getImageIsDownloaded() {
        return imageIsDownloaded;
    }

    public void setImageIsDownloaded(String imageIsDownloaded) {
        this.imageIsDownloaded = imageIsDownloaded;
    }

    public boolean isVideoIsDownloaded() {
        return videoIsDownloaded;
    }

    public void setVideoIsDownloaded(boolean videoIsDownloaded) {
        this.videoIsDownloaded = videoIsDownloaded;
    }

    public boolean isAudioIsDownloaded() {
        return audioIsDownloaded;
    }

    public void setAudioIsDownloaded(boolean audioIsDownloaded) {
        this.audioIsDownloaded = audioIsDownloaded;
    }
}
