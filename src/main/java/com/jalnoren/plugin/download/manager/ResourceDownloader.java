/*
 * Starts downloads through DownloadController and records their progress as the string preference
 * "progress". unzipResource later extracts "<dir>/resource.zip" into "<dir>/resource" and deletes
 * the archive. The preference "unzip_Status" is "0" while extraction runs and "1" once it has
 * finished. The static task field keeps the newest task so that cancelDownload can end it.
 */
package com.jalnoren.plugin.download.manager;

import com.jalnoren.app.AppConfig;
import com.jalnoren.util.FileUtils;
import com.jalnoren.util.PrefsUtils;
import com.jalnoren.util.ZipExtractor;
import com.jalnoren.download.DownloadController;
import com.jalnoren.download.DownloadInfo;

import java.io.File;
import java.io.IOException;

/**
 * 资源下载器与本地解压
 */
public class ResourceDownloader {

    /**
     * Set by each startDownload call and replaced by the next one, so cancelDownload only reaches
     * the newest download. Null until the first download starts.
     */
    public static DownloadInfo task;


    /**
     * Does nothing before any download has started; otherwise it ends the task with a null
     * callback.
     */
    public static void cancelDownload() {
        if (task != null) {
            DownloadController.getInstance().finishTask(task, null);
        }
    }

    private static void extractZip(File zipFile, String targetDir)
            throws IOException, CloneNotSupportedException {
        // "0" is written first. If extraction or deleting the archive throws, the closing "1" is
        // never written and the preference stays "0".
        PrefsUtils.putStringPref("unzip_Status", "0");
        ZipExtractor.extractZip(zipFile, targetDir);
        FileUtils.deletePath(zipFile.getAbsolutePath());
        PrefsUtils.putStringPref("unzip_Status", "1");
    }


    /**
     * 解压下载的zip
     */
    public static void unzipResource(String fromPath) {
        // Example: fromPath "/data/x" gives the archive "/data/x/resource.zip" and the target
        // folder "/data/x/resource".
        String toPath = fromPath + "/resource";
        File zipFile = new File(toPath + ".zip");
        try {
            extractZip(zipFile, toPath);
        } catch (Exception e) {
            // Failures are only printed; callers learn of them only through "unzip_Status" staying
            // "0".
            e.printStackTrace();
        }
    }


    /**
     * 开始下载：apk 保存到应用目录，其余文件保存为 resource，
     * 并把下载进度写入 "progress"
     */
    public static void startDownload(String url, String path, String type) {
        String fileName;
        if (".apk".equals(type)) {
            // Takes the last path segment without its extension, so "/a/b/game.apk" gives "game".
            // The last "." must come after the last "/" or substring throws. Only for apks is the
            // save directory swapped for the app directory.
            fileName = path.substring(path.lastIndexOf("/") + 1, path.lastIndexOf("."));
            path = AppConfig.appDirectory + "/";
        } else {
            fileName = "resource";
        }
        //开始下载资源文件
        task = DownloadController.getInstance().buildInfo(url, type, fileName, path);
        DownloadController.getInstance().startTask(task, new DownloadController.DownloadCallback() {

            // Receives the task's current state and maps its status onto the "progress" string,
            // which other code can poll.
            @Override
            public void onUpdate(final DownloadInfo downloader) {
                if (downloader.status == DownloadInfo.STATUS_RUNNING) {
                    // Multiplying before dividing keeps a whole percent: 512 of 2048 bytes gives
                    // "25". Other statuses leave "progress" unchanged.
                    PrefsUtils.putStringPref("progress", String.valueOf(downloader.downloadedBytes * 100l / downloader.totalBytes));
                } else if (downloader.status == DownloadInfo.STATUS_FAILED) {
                    // "-1" tells readers of "progress" that the download failed, as opposed to 0
                    // percent done.
                    PrefsUtils.putStringPref("progress", "-1");
                } else if (downloader.status == DownloadInfo.STATUS_CACHED) {//下载完成
                    PrefsUtils.putStringPref("progress", "100");
                }
            }
        });
    }


}
