/*
 * Manages file downloads keyed by the path of their partial file. It builds DownloadInfo records
 * and decides, from the disk and from running tasks, whether a file is installed, cached, in
 * progress or partly downloaded, then runs each download on its own thread. A DownloadTask sends
 * an HTTP Range request that resumes from the bytes already on disk and writes to the partial
 * file. It renames that file to path plus extension once complete, updating status, listeners and
 * an optional callback along the way. runningTasks holds tasks from startTask and pendingTasks
 * holds tasks from startSilently. Setting STATUS_FINISHED cancels a task, because the read loop
 * polls it.
 */
package com.jalnoren.download;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import android.text.TextUtils;

import com.jalnoren.analytics.AnalyticsTracker;
import com.jalnoren.app.App;
import com.jalnoren.util.AppUtil;
import com.jalnoren.util.DeviceUtils;
import com.jalnoren.util.Logger;
import com.jalnoren.util.NetworkUtils;
import com.jalnoren.util.PrefsUtils;
import com.jalnoren.util.StreamUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DownloadController {
    /**
     * One shared client built with OkHttp defaults serves every DownloadTask; it is separate from
     * the client in RetrofitClient.
     */
    private final static OkHttpClient HTTP_CLIENT = new OkHttpClient();
    /**
     * Tasks started through startTask, keyed by DownloadInfo.filePath; the entry is removed when
     * the task completes, fails or is cancelled, so the same path can be started again afterwards.
     */
    private Map<String, DownloadInfo> runningTasks = new ConcurrentHashMap<>();
    /**
     * Tasks started through startSilently, keyed the same way; emptied by cancelAll and trimmed by
     * each task's finally block.
     */
    private Map<String, DownloadInfo> pendingTasks = new ConcurrentHashMap<>();

    /**
     * Private so the only instance is Holder.INSTANCE.
     */
    private DownloadController() {
    }

    public static DownloadController getInstance() {
        return Holder.INSTANCE;
    }


    /**
     * 根据文件后缀名获取文件相对应的扩展名
     */
    public static String toExtension(String type) {
        // Only six types map to an extension; an empty or unknown type such as "txt" returns null,
        // which leaves DownloadInfo to derive the extension from the URL.
        String extension = null;
        if (!TextUtils.isEmpty(type)) {
            switch (type) {
                case "mp4":
                    extension = ".mp4";
                    break;
                case "apk":
                    extension = ".apk";
                    break;
                case "zip":
                    extension = ".zip";
                    break;
                case "jpg":
                    extension = ".jpg";
                    break;
                case "png":
                    extension = ".png";
                    break;
                case "gif":
                    extension = ".gif";
                    break;
            }
        }
        return extension;
    }


    public DownloadInfo createVideoInfo(String url, String fileName) {
        return buildInfo(url, ".mp4", fileName, null);

    }


    /**
     * Uses the package name both as file name and as checksum, because createInfo treats the
     * checksum of an .apk as the package name to look up among installed apps; the tag is set only
     * when non-empty.
     */
    public DownloadInfo createApkInfo(String url, String packageName, String tag) {
        DownloadInfo info = createInfo(url, ".apk", packageName, packageName, null);
        if (!TextUtils.isEmpty(tag)) {
            info.setTag(tag);
        }
        return info;
    }

    /**
     * Settles the starting state by checking, in this order: an installed APK (STATUS_INSTALL plus
     * its versionCode), a task already running for the same path, a finished file at filePath +
     * extension (STATUS_CACHED), and otherwise a partial file at filePath whose length becomes
     * downloadedBytes. Example: a 400-byte partial file gives downloadedBytes 400, so the next
     * request asks for bytes=400-.
     */
    public DownloadInfo createInfo(String url, String extension, String fileName, String checksum, String filePathDir) {


        // A bare type such as "apk" becomes ".apk"; an extension that already holds a dot is kept
        // as given.
        if (!TextUtils.isEmpty(extension) && !extension.contains(".")) {
            extension = toExtension(extension);
        }

        DownloadInfo info = new DownloadInfo(url, extension, fileName, checksum, filePathDir);


        if (".apk".equals(extension) && !TextUtils.isEmpty(checksum) && AppUtil.isAppInstalled(checksum)) {   // APK已经安装
            info.status = DownloadInfo.STATUS_INSTALL;
            info.versionCode = AppUtil.getVersionCode(checksum);
        } else if (!TextUtils.isEmpty(info.filePath) && runningTasks.get(info.filePath) != null) {
            // The running record replaces the freshly built one so callers see live progress; a
            // tag set afterwards, as in createApkInfo, lands on that running record.
            info = runningTasks.get(info.filePath);

        } else if (new File(info.filePath + info.extension).exists()) {//目标文件存在
            info.status = DownloadInfo.STATUS_CACHED;

        } else {  //未下载完
            // filePath carries no extension: it names the partial file, while the completed file
            // is filePath + extension.
            File lastDownload = new File(info.filePath);
            if (lastDownload.exists()) {
                info.downloadedBytes = lastDownload.length();
            }
        }

        return info;

    }


    /**
     * Returns the state as a string: "100" cached, "200" installed, "-1" failed or unknown,
     * otherwise a whole percentage, or "0" while either byte count is not positive. Example: 250
     * of 1000 bytes gives 250 * 100 / 1000 = 25, so "25".
     */
    public String getProgress(String url, String packageName) {
        // The record is rebuilt on each call; it shows live progress for a running download only
        // because createInfo hands back the entry from runningTasks.
        DownloadInfo downloadInfo = buildApkInfo(url, packageName);
        String progress;
        switch (downloadInfo.status) {
            case DownloadInfo.STATUS_CACHED:
                progress = "100";
                break;
            case DownloadInfo.STATUS_FAILED:
                progress = "-1";
                break;
            case DownloadInfo.STATUS_PENDING:
            case DownloadInfo.STATUS_RUNNING:
            case DownloadInfo.STATUS_STOPPED:
            case DownloadInfo.STATUS_FINISHED:
            case DownloadInfo.STATUS_CONNECTING:
                // The product is computed in long before the cast, so large byte counts do not
                // overflow before the division.
                progress = downloadInfo.downloadedBytes > 0 && downloadInfo.totalBytes > 0 ? String.valueOf(((int) (downloadInfo.downloadedBytes * 100 / downloadInfo.totalBytes))) : "0";
                break;
            case DownloadInfo.STATUS_INSTALL:
                progress = "200";
                break;
            default:
                progress = "-1";
        }
        return progress;
    }

    public void start(DownloadInfo info) {
        startTask(info, null);
    }


    /**
     * Does nothing if runningTasks already holds this filePath, so repeated calls never start a
     * second thread on the same file. The record is registered before its thread starts, so
     * createInfo and later startTask calls see it at once.
     */
    public void startTask(final DownloadInfo info, final DownloadCallback callback) {
        if (runningTasks.get(info.filePath) == null) {
            info.task = new DownloadTask(info, callback);
            // STOPPED marks a task that has not connected yet; the posted update fires only if the
            // worker has not moved the status on by the time the main thread runs it.
            info.status = DownloadInfo.STATUS_STOPPED;
            if (callback != null) {
                DeviceUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        synchronized (DownloadController.this) {
                            if (info.status == DownloadInfo.STATUS_STOPPED) {
                                callback.onUpdate(info);
                            }
                        }
                    }
                });
            }
            notifyListeners(info);
            runningTasks.put(info.filePath, info);
            new Thread(info.task).start();
        }
    }

    /**
     * The key is a DownloadInfo.filePath; nothing happens if no task for it is running, since
     * cancel ignores null.
     */
    public void stop(String key) {
        if (!TextUtils.isEmpty(key)) {
            cancel(runningTasks.get(key));
        }

    }


    /**
     * An explicit extension wins; otherwise the type is mapped, and an unknown type leaves
     * DownloadInfo to derive the extension from the URL.
     */
    public void startDownload(String url, String extension, String fileName, String type) {
        start(buildInfo(url, TextUtils.isEmpty(extension) ? toExtension(type) : extension, fileName, null));
    }

    /**
     * With silence set, the APK is fetched with a callback that sends analytics events for tagged
     * downloads and calls AppUtil.installApk once the file is cached; otherwise it starts with no
     * callback. The CONNECTING update arrives directly from the download thread, while CACHED is
     * posted to the main thread.
     */
    public void download(String url, String packageName, String tag, boolean silence) {
        if (silence) {
            DownloadInfo downloadInfo = createApkInfo(url, packageName, tag);
            startTask(downloadInfo, new DownloadCallback() {
                @Override
                public void onUpdate(DownloadInfo info) {
                    if (info.status == DownloadInfo.STATUS_CONNECTING) {
                        if (!TextUtils.isEmpty(info.getTag())) {
                            AnalyticsTracker.getInstance().sendEvent("2686f9a84b944180a6ce37c823e9504a");
                        }
                    } else if (info.status == DownloadInfo.STATUS_CACHED) {
                        if (!TextUtils.isEmpty(info.getTag())) {
                            AnalyticsTracker.getInstance().sendEvent("43ab0289fdd04d4ca33d75d990c04f49");
                            AnalyticsTracker.getInstance().sendEvent("ddd74ab3f4554463a73b1b0a204871d7");
                            // The key passed is the completed file's path, filePath plus
                            // extension.
                            ApkDownloader.getInstance().setPendingKey(info.filePath + info.extension);
                        }

                        AppUtil.installApk(packageName);

                    }
                }
            });
        } else {
            start(buildApkInfo(url, packageName));
        }
    }

    /**
     * Listeners run on whichever thread calls notifyListeners, including each download thread
     * after every buffer read while running.
     */
    List<DownloadListener> listeners = new ArrayList<>();

    public void notifyListeners(DownloadInfo downloadInfo) {
        for (DownloadListener listener : listeners) {
            listener.onChanged(downloadInfo);
        }
    }

    public interface DownloadListener {
        void onChanged(DownloadInfo info);
    }

    /**
     * Setting STATUS_FINISHED is what stops a DownloadTask: its read loop checks the status after
     * each read, exits and takes the cancel branch. Removing the entry frees the path for a new
     * startTask even before the old thread has exited.
     */
    public void finishTask(DownloadInfo info, DownloadCallback callback) {
        try {
            info.status = DownloadInfo.STATUS_FINISHED;
            if (callback != null) {
                DeviceUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        synchronized (DownloadController.this) {
                            if (info.status == DownloadInfo.STATUS_FINISHED) {
                                callback.onUpdate(info);
                            }
                        }
                    }
                });
            }
            notifyListeners(info);
            runningTasks.remove(info.filePath);
        } catch (Exception e) {
            Logger.logException(e);
        }
    }


    public DownloadInfo buildApkInfo(String url, String packageName) {
        return createInfo(url, ".apk", packageName, packageName, null);
    }

    public DownloadInfo buildInfo(String url, String extension, String fileName, String filePathDir) {
        return createInfo(url, extension, fileName, null, filePathDir);
    }


    /**
     * Affects only tasks from startSilently; tasks in runningTasks keep going. Each pending task
     * stops at its next read, and clearing the map lets the same paths be started silently again.
     */
    public void cancelAll() {
        try {
            for (DownloadInfo task : pendingTasks.values()) {
                task.status = DownloadInfo.STATUS_FINISHED;
            }
            pendingTasks.clear();
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    public void cancel(DownloadInfo info) {
        if (info != null) {
            finishTask(info, null);
        }
    }

    /**
     * Performs one download attempt on its own thread; each outcome below ends in STATUS_CACHED,
     * STATUS_FINISHED for a cancel, or STATUS_FAILED, with the runningTasks entry removed.
     */
    public class DownloadTask implements Runnable {
        private DownloadInfo info;
        private DownloadCallback callback;
        /**
         * Set only once a successful response arrives on a mobile network; the failure paths use
         * it to give back bytes that were counted but never read.
         */
        private boolean countTraffic = false;

        public DownloadTask(DownloadInfo info, DownloadCallback callback) {
            this.info = info;
            this.callback = callback;
        }

        @Override
        public void run() {

            Response response = null;
            FileOutputStream out = null;
            try {

                // The Range header asks the server to resume from downloadedBytes; with 0 it
                // requests the whole file as bytes=0-.
                Request req = new Request.Builder()
                        .url(info.url)
                        .addHeader("RANGE", "bytes=" + info.downloadedBytes + "-")
                        .header("User-Agent", App.getInstance().getPackageName() + "_" + App.getInstance().versionName + "_AND")
                        .build();
                response = HTTP_CLIENT.newCall(req).execute();

                InputStream input = null;

                if (response.isSuccessful()) {//请求成功

                    ResponseBody body = response.body();
                    long contentLength = body.contentLength();
                    // Resetting to 0 also makes the FileOutputStream below open in overwrite mode
                    // instead of append.
                    if (response.code() != 206) { // 服务器未按 Range 续传，整个文件重新写
                        info.downloadedBytes = 0;
                    }
                    // Example: 400 bytes already on disk and a 206 reply of 600 bytes give
                    // totalBytes 1000; a 200 reply of 1000 bytes gives 0 + 1000.
                    info.totalBytes = info.downloadedBytes + contentLength;


                    // 统计流量
                    countTraffic = NetworkUtils.isMobileNetwork();
                    // Adds the expected body length to a monthly counter stored as a decimal
                    // string preference; a later failure subtracts what was not received.
                    if (countTraffic) {
                        String thisMonthTraffic = PrefsUtils.getStringPref("THIS_MONTH_TRAFFIC", "0");
                        PrefsUtils.putStringPref("THIS_MONTH_TRAFFIC", "" + (contentLength + Long.parseLong(thisMonthTraffic)));
                    }

                    info.status = DownloadInfo.STATUS_CONNECTING;
                    info.totalBytes = body.contentLength() + info.downloadedBytes;
                    notifyListeners(info);

                    if (callback != null) {
                        // Called directly on this worker thread, unlike the other updates, which
                        // are posted to the main thread.
                        callback.onUpdate(info);
                    }

                    input = body.byteStream();
                    // Appends only when resuming, so a restarted download replaces any stale
                    // partial file.
                    out = new FileOutputStream(info.filePath, info.downloadedBytes > 0);
                    byte buffer[] = new byte[1024];
                    int count = 0;
                    info.status = DownloadInfo.STATUS_RUNNING;
                    // The status is checked after every read, so a cancel through finishTask or
                    // cancelAll takes effect within one buffer.
                    while ((count = input.read(buffer)) != -1 && info.status != DownloadInfo.STATUS_FINISHED) {
                        out.write(buffer, 0, count);
                        info.downloadedBytes += count;

                        if (callback != null) {
                            // One runnable is posted per chunk; if the status has changed by the
                            // time it runs, that update is dropped.
                            DeviceUtils.runOnMainThread(new Runnable() {

                                @Override
                                public void run() {
                                    synchronized (DownloadController.this) {
                                        if (info.status == DownloadInfo.STATUS_RUNNING) {
                                            callback.onUpdate(info);
                                        }
                                    }
                                }
                            });
                        }
                        notifyListeners(info);
                    }
                    // The partial file stays on disk, so a later createInfo resumes from its
                    // length.
                    if (info.status == DownloadInfo.STATUS_FINISHED) { //Receive cancel
                        if (callback != null) {
                            DeviceUtils.runOnMainThread(new Runnable() {

                                @Override
                                public void run() {
                                    synchronized (DownloadController.this) {
                                        if (info.status == DownloadInfo.STATUS_FINISHED) {
                                            callback.onUpdate(info);
                                        }
                                    }
                                }
                            });
                        }

                        notifyListeners(info);
                        runningTasks.remove(info.filePath);
                    } else {
                        File finalFile = new File(info.filePath);

                        if (contentLength < 0) { // 未给长度：流读完即完整
                            info.totalBytes = finalFile.length();
                        }
                        // Only a file whose size matches the expected total gets its final name,
                        // and that name is what createInfo checks to report STATUS_CACHED.
                        if (finalFile.length() == info.totalBytes) { // download success
                            finalFile.renameTo(new File(info.filePath + info.extension));
                            // Setting CACHED under the controller lock orders it against the
                            // posted status checks, which take the same lock.
                            synchronized (DownloadController.this) {
                                info.status = DownloadInfo.STATUS_CACHED;
                                if (callback != null) {
                                    DeviceUtils.runOnMainThread(new Runnable() {

                                        @Override
                                        public void run() {
                                            synchronized (DownloadController.this) {
                                                if (info.status == DownloadInfo.STATUS_CACHED) {
                                                    callback.onUpdate(info);
                                                }
                                            }
                                        }
                                    });
                                }
                                notifyListeners(info);
                                runningTasks.remove(info.filePath);
                            }
                        } else { // 流提前结束：按失败处理，保留已下部分以便续传
                            // The catch below handles this IOException and marks the task FAILED.
                            throw new IOException("incomplete " + finalFile.length() + "/" + info.totalBytes);
                        }
                    }
                } else {
                    Logger.logTest("正常 请求失败 ");
                    // errorCode keeps the HTTP status here; the exception path uses -999 instead.
                    info.errorCode = response.code();
                    if (countTraffic) {
                        // unread traffic
                        long unread = info.totalBytes - info.downloadedBytes;
                        String thisMonthTraffic = PrefsUtils.getStringPref("THIS_MONTH_TRAFFIC", "0");
                        PrefsUtils.putStringPref("THIS_MONTH_TRAFFIC", (Long.parseLong(thisMonthTraffic) - unread) + "");
                    }

                    info.status = DownloadInfo.STATUS_FAILED;
                    notifyListeners(info);

                    if (callback != null) {
                        DeviceUtils.runOnMainThread(new Runnable() {

                            @Override
                            public void run() {
                                synchronized (DownloadController.this) {
                                    if (info.status == DownloadInfo.STATUS_FAILED) {
                                        callback.onUpdate(info);
                                    }
                                }
                            }
                        });
                    }
                    runningTasks.remove(info.filePath);
                }

            } catch (Exception e) {
                Logger.logTest("异常 请求失败 ");
                Logger.logException(e);
                info.errorCode = -999;
                // Gives back bytes counted at connect time but never read. Example: totalBytes
                // 1000 with 400 resumed and 200 more read leaves downloadedBytes 600, so 400 are
                // subtracted.
                if (countTraffic) {
                    // unread traffic
                    long unread = info.totalBytes - info.downloadedBytes;
                    String thisMonthTraffic = PrefsUtils.getStringPref("THIS_MONTH_TRAFFIC", "0");
                    PrefsUtils.putStringPref("THIS_MONTH_TRAFFIC", (Long.parseLong(thisMonthTraffic) - unread) + "");
                }

                info.status = DownloadInfo.STATUS_FAILED;
                notifyListeners(info);

                if (callback != null) {
                    DeviceUtils.runOnMainThread(new Runnable() {

                        @Override
                        public void run() {
                            synchronized (DownloadController.this) {
                                if (info.status == DownloadInfo.STATUS_FAILED) {
                                    callback.onUpdate(info);
                                }
                            }
                        }
                    });
                }
                runningTasks.remove(info.filePath);
            } finally {
                // Runs on every path, so the file stream and the response are closed whether the
                // download completed, was cancelled or failed.
                StreamUtils.closeQuietly(out);
                StreamUtils.closeQuietly(response);
                // A task that has ended is no longer pending, so startSilently can fetch the file again.
                pendingTasks.remove(info.filePath);
            }
        }

    }

    /**
     * The JVM initialises this nested class on first access, so the single instance is created
     * lazily, once, on the first getInstance call.
     */
    public static class Holder {
        public static final DownloadController INSTANCE = new DownloadController();
    }

    /**
     * Like startTask, but tracked in pendingTasks and with no STOPPED update or listener call
     * before the thread starts; a path already pending is ignored.
     */
    public void startSilently(DownloadInfo downloadInfo, DownloadCallback callback) {

        if (pendingTasks.get(downloadInfo.filePath) == null) {
            downloadInfo.task = new DownloadTask(downloadInfo, callback);
            downloadInfo.status = DownloadInfo.STATUS_STOPPED;
            pendingTasks.put(downloadInfo.filePath, downloadInfo);
            new Thread(downloadInfo.task).start();
        }
    }

    /**
     * Receives status and progress updates for one task; most arrive on the main thread, the
     * CONNECTING update on the download thread.
     */
    public interface DownloadCallback {
        void onUpdate(DownloadInfo info);
    }

}
