/*
 * Carries ten String fields describing one promoted app entry: ids, type, image path, key, link,
 * name, media age and type, open type and update time. Getters and setters pass values through
 * unchanged, with no validation or conversion.
 */
package com.jalnoren.plugin.parentcenter.bean;

public class InfixBean {

    /**
     * The casing of the field names is not uniform (adID, mediaage, mediatype), so any mapping by
     * name relies on these exact spellings.
     */
    private String adID;
    private String adType;
    private String appImagePath;
    private String appKey;
    private String appLink;
    private String appName;
    private String mediaage;
    private String mediatype;
    private String openType;
    /**
     * Kept as a String, so ordering or comparing update times is left to the caller.
     */
    private String updateTime;

    public String getAdID() {
        return adID;
    }

    public String getAdType() {
        return adType;
    }

    public String getAppImagePath() {
        return appImagePath;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getAppLink() {
        return appLink;
    }

    public String getAppName() {
        return appName;
    }

    public String getMediaage() {
        return mediaage;
    }

    public String getMediatype() {
        return mediatype;
    }

    public String getOpenType() {
        return openType;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setAdID(String adID) {
        this.adID = adID;
    }

    public void setAdType(String adType) {
        this.adType = adType;
    }

    public void setAppImagePath(String appImagePath) {
        this.appImagePath = appImagePath;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public void setAppLink(String appLink) {
        this.appLink = appLink;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setMediaage(String mediaage) {
        this.mediaage = mediaage;
    }

    public void setMediatype(String mediatype) {
        this.mediatype = mediatype;
    }

    public void setOpenType(String openType) {
        this.openType = openType;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }
}
