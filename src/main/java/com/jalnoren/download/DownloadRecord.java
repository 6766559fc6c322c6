/*
 * Plain mutable holder for a download's URL, size and file name, exposing getters and setters
 * only; it does no validation and derives nothing from its fields.
 */
package com.jalnoren.download;

public class DownloadRecord {
    private String url;
    private long size;
    private String fileName;

    public String getUrl() {
        return url;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getFileName() {
        return fileName;
    }

    public long getSize() {
        return size;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }
}
