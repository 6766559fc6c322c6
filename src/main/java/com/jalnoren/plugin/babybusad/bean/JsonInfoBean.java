/*
 * Describes one downloadable zip of a slot's JSON: its remote file, update time, and the user's
 * province and city, plus where the loader keeps the zip locally. Only file and the three local
 * fields have setters.
 */
package com.jalnoren.plugin.babybusad.bean;

/**
 * Where a slot's JSON zip lies and when it changed, with the user's region.
 */
public class JsonInfoBean {
    /**
     * Unlike updatetime, province and city, file can be replaced through setFile.
     */
    private String file;
    private String updatetime;
    private String province;
    private String city;
    /** Local state set by the loader */
    private String relativePath;
    private String folderPath;
    private String fileName;

    public String getFile() {
        return file;
    }

    public void setFile(String file) {
        this.file = file;
    }

    public String getUpdatetime() {
        return updatetime;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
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
}
