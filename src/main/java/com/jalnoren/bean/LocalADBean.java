package com.jalnoren.bean;

/**
 * 本地已下载广告的数据
 */
public class LocalADBean {
    /** The ad's unpacked files: its image and audio. */
    private String folderPath;

    public String getFolderPath() {
        return folderPath;
    }
}
