/*
 * Holds the state of one download: its URL, the extension-less path of the partial file, the
 * extension the finished file gets, byte counts, status and error code. The constructor fills a
 * missing extension from the URL, a missing directory from AppConfig by extension and a missing
 * file name from the URL, creating the directory when absent.
 */
package com.jalnoren.download;

import android.text.TextUtils;
import android.util.Log;

import com.jalnoren.app.AppConfig;
import com.jalnoren.util.Logger;
import com.jalnoren.util.StringUtils;

import java.io.File;

public class DownloadInfo {
    /**
     * Status codes set by DownloadController; FINISHED doubles as the cancel signal that stops a
     * running read loop.
     */
    public static final int STATUS_PENDING = 0;
    public static final int STATUS_RUNNING = 1;
    public static final int STATUS_FINISHED = 2;
    public static final int STATUS_STOPPED = 3;
    public static final int STATUS_FAILED = 4;
    public static final int STATUS_CACHED = 5;//本地已有缓存文件，无需重新下载
    public static final int STATUS_INSTALL = 6;//本地已安装
    public static final int STATUS_CONNECTING = 7;//请求链接中

    public String url;
    /**
     * Directory plus file name with no extension; the completed file is filePath + extension.
     */
    public String filePath;
    public String extension;
    public int status = STATUS_PENDING;
    public long totalBytes;
    public long downloadedBytes = 0;
    /**
     * HTTP status of a rejected response, or -999 after an exception.
     */
    public int errorCode = 0;
    public DownloadController.DownloadTask task;
    public String tag;
    public String checksum;
    public int versionCode;

    public DownloadInfo(String url, String extension, String fileName, String checksum, String dirPath) {
        this.url = url;
        this.checksum = checksum;
        if (TextUtils.isEmpty(extension)) {
            extension = parseExtension(url);
        }
        this.extension = extension;

        if (TextUtils.isEmpty(dirPath)) {
            if (".mp4".equals(extension)) {
                dirPath = AppConfig.videoDir;
            } else if (".apk".equals(extension)) {
                dirPath = AppConfig.apkDir;
            } else {
                dirPath = AppConfig.defaultDir;
            }
        }
        // Ensures the trailing slash so dirPath + fileName forms a path inside the directory.
        if (!dirPath.endsWith("/")) {
            dirPath += "/";
        }
        File f = new File(dirPath);

        Logger.logError("dirPath === " + dirPath);
        if (!f.exists()) {
            Logger.logError("!f.exists() === ");
            f.mkdirs();
            Logger.logError(" f.mkdirs() === ");
        }

        if (TextUtils.isEmpty(fileName)) {
            try {
                fileName = StringUtils.getFileNameWithoutExtension(url);
            } catch (Exception e) {
                e.printStackTrace();
                Logger.logTest("url is error");

            }
        }
        filePath = dirPath + fileName;
        Logger.logErrorWithTag("DownloadInfo", url + "--" + filePath);

    }


    /**
     * Takes everything from the last dot, and a result longer than four characters counts as
     * unknown. Example: a URL ending in a.apk gives ".apk", one ending in a.json gives ".temp".
     */
    private String parseExtension(String url) {
        int extFmtIdx = url.lastIndexOf(".");
        String extFmt = url.substring(extFmtIdx);
        if (extFmt.length() > 4) {
            Log.e("DownloadInfo", "Type error:" + url);
            extFmt = ".temp";
        }
        return extFmt;
    }


    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }
}
