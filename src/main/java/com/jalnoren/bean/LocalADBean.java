/*
 * Plain holder of one local ad's details: ids, folder path, exposure and click urls, status,
 * startTime and endTime as strings, and the unlock questions. It does no parsing or checks. Every
 * field starts null and holds exactly what its setter was last given.
 */
package com.jalnoren.bean;

import java.util.List;

/**
 * An in-house ad whose files are on the device, as the engine and the app's screens get it.
 */
public class LocalADBean {
    private String adId;
    /** The folder holding the ad's files */
    private String folderPath;
    /** Questions of the unlock ad */
    private List<QBankBean> qbank;
    private String exposureUrl;
    private String clickUrl;
    private String vertiserId;
    private String adKey;
    private String welcomeStatus;
    /**
     * Kept as raw text that nothing here parses, so any format the source gives passes through
     * unchanged.
     */
    private String startTime;
    private String endTime;

    public String getAdId() {
        return adId;
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    public String getFolderPath() {
        return folderPath;
    }

    public void setFolderPath(String folderPath) {
        this.folderPath = folderPath;
    }

    public List<QBankBean> getQbank() {
        return qbank;
    }

    /**
     * Stores the caller's list itself, not a copy, so later changes to that list show through
     * getQbank.
     */
    public void setQbank(List<QBankBean> qbank) {
        this.qbank = qbank;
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

    public String getVertiserId() {
        return vertiserId;
    }

    public void setVertiserId(String vertiserId) {
        this.vertiserId = vertiserId;
    }

    public String getAdKey() {
        return adKey;
    }

    public void setAdKey(String adKey) {
        this.adKey = adKey;
    }

    public String getWelcomeStatus() {
        return welcomeStatus;
    }

    public void setWelcomeStatus(String welcomeStatus) {
        this.welcomeStatus = welcomeStatus;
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
}
