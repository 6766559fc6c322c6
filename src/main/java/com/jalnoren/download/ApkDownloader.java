/*
 * Wraps the Android DownloadManager to fetch APK files into a fixed folder on external storage,
 * open the system installer for them, and send analytics events at the downloading, downloaded,
 * installing and installed stages. Callers use the lazily created singleton and call downloadApk.
 * That call either installs a file already on disk or posts startDownload to a handler, which
 * enqueues the request and records the download id. A download-complete receiver looks the id up
 * in recordsById, reports it and opens the installer. Later a package-added receiver matches the
 * installed package to the cached path in pathsByKey, reports the install and deletes the APK. The
 * last download settings, the download id and the pending keys live in shared fields, so each call
 * works on whatever the previous call left there.
 */
package com.jalnoren.download;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.jalnoren.analytics.AnalyticsTracker;
import com.jalnoren.app.App;
import com.jalnoren.res.R;
import com.jalnoren.util.AdTag;
import com.jalnoren.util.AppUtil;
import com.jalnoren.util.DeviceUtils;
import com.jalnoren.util.FileUtils;
import com.jalnoren.util.Logger;
import com.jalnoren.util.MarketLauncher;
import com.jalnoren.util.ReflectUtils;
import com.jalnoren.util.StringUtils;
import com.jalnoren.util.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 描述：apk下载
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class ApkDownloader {

    /**
     * Handles package-added broadcasts by mapping the installed package name back to the APK path
     * cached by installApk or installDownloadedApk, then reporting and deleting the file. For
     * example, package "com.a.b" finds the pathsByKey entry "com.a.b" when the APK was saved as
     * com.a.b.apk. When AppUtil.isUnderscoreAppKey() is true, it finds "com_a_b" instead.
     */
    private class PackageInstallReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String appKey = getPackageFromIntent(intent);
            // The path must be read before the entry is removed on the next line. getSavedPath
            // applies the same dot-to-underscore rewrite as the removal, so both address the same
            // key.
            String path = getSavedPath(appKey);
            // The cached path is dropped for any matching broadcast, before the action check
            // below. A second broadcast for the same package therefore finds no path and does
            // nothing.
            pathsByKey.remove(AppUtil.isUnderscoreAppKey() ? appKey.replace(".", "_") : appKey);
            Logger.logErrorWithTag("下载", "appKey:" + appKey + ",path:" + path);
            // Only an added package with a known path leads to reporting and deletion; other
            // actions admitted by the filter fall through here.
            if (intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED) && !TextUtils.isEmpty(path)) {
                File file = new File(path);
                if (file.length() > 0 && file.exists() && file.isFile()) {
                    if (!AppUtil.isUnderscoreAppKey()) {
                        // getRecordPath returns the url field of the record whose file name
                        // matches, and that field holds the adType string stored with the record,
                        // so it can go straight to onInstalled. Reporting is skipped in
                        // underscore-key mode.
                        String adType = getRecordPath(path);
                        onInstalled(adType);
                    }
                    // 安装完成后删除安装包
                    FileUtils.deletePath(file.getPath());
                }
            }
        }
    }

    /**
     * Runs on each download-complete broadcast it receives. A successful download is reported and
     * handed to the installer; a failed one sends the user to the market page and forgets its
     * record.
     */
    private class DownloadCompleteReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Clearing here resets the in-memory duplicate guard used by downloadApk on every
            // completion broadcast, whichever download finished. Later duplicate checks rest on
            // the DownloadManager queries alone.
            pendingKeys.clear();
            // -1 is used when the extra is absent; that id is then looked up among successful and
            // failed downloads like any other.
            long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
            // The record is null when the id was not stored by startDownload in this process.
            DownloadRecord record = recordsById.get(Long.valueOf(id));

            if (isDownloadComplete(id)) {
                try {
                    // record.getUrl() holds the adType that startDownload stored, not a web
                    // address. A null record throws here and the exception is only logged, so the
                    // installer is still launched below.
                    if (!TextUtils.isEmpty(record.getUrl())) {
                        onDownloadCompleted(record.getUrl());
                        onInstalling(record.getUrl());
                    }
                } catch (Exception e) {
                    Logger.logError("error po");
                }
                // The local file name is queried again rather than built from the key. It is ""
                // when the download is no longer listed as successful, and installApk then starts
                // nothing.
                String path = getCompletedFilePath(id);
                installApk(context, path);
            } else if (isDownloadFailed(id)) {
                if (record != null) {
                    // getFileName() is the key given to downloadApk, used as the market lookup
                    // name. getSize() holds the id the record was stored under, which is what
                    // removeRecord needs.
                    MarketLauncher.openMarketDetail(record.getFileName());
                    removeRecord(record.getSize());
                }
            }
        }
    }

    /**
     * Receives progress messages posted by onDownloadProgress: arg1 and arg2 carry the first two
     * progress values, and obj carries the third boxed as Integer. It is also the handler passed
     * to DownloadObserver, so observer callbacks are delivered on its thread.
     */
    private class ResultHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    if (isValidAdType((Integer) msg.obj)) {
                        if (msg.arg2 < 0) {
                        }
                    }
                    break;
                default:
                    break;
            }

            super.handleMessage(msg);
        }
    }

    private static ApkDownloader instance;

    /**
     * True only for 1, 2 and 4. Every other value is rejected, including 3 and 7, which the report
     * methods do handle.
     */
    public static boolean isValidAdType(int adType) {
        return adType == 2 || adType == 4 || adType == 1;
    }

    /**
     * Records are keyed by the first argument of saveDownloadRecord. For downloads enqueued by
     * startDownload that is the DownloadManager id; for installDownloadedApk it is the parsed ad
     * tag. A later entry with the same key replaces the earlier one.
     */
    @SuppressLint("UseSparseArrays")
    private Map<Long, DownloadRecord> recordsById = new HashMap<Long, DownloadRecord>();

    /**
     * Calls onDownloadProgress whenever the observed download content changes. It must be
     * constructed after resultHandler exists, since the handler given to super is the one on which
     * onChange runs.
     */
    class DownloadObserver extends ContentObserver {
        public DownloadObserver() {
            super(resultHandler);
        }

        @Override
        public void onChange(boolean selfChange) {
            onDownloadProgress();
        }
    }

    /**
     * Creates the single instance under a class lock and calls init on it once, so receivers are
     * registered only on first access. Later calls return the same object without registering
     * again.
     */
    public static ApkDownloader getInstance() {
        if (instance == null) {
            synchronized (ApkDownloader.class) {
                if (instance == null) {
                    instance = new ApkDownloader();
                    instance.init();
                }
            }
        }
        return instance;
    }

    private DownloadManager downloadManager;
    private DownloadCompleteReceiver downloadCompleteReceiver;
    /**
     * downloadTitle, downloadUrl and apkName are overwritten by each downloadApk call and read
     * later by startDownload. apkName is static, so it belongs to the class rather than to the
     * instance.
     */
    private String downloadTitle = "";
    private String downloadUrl = "";
    private static String apkName = "";

    /**
     * Keys are file names without extension, written by installApk and installDownloadedApk and
     * removed by the package-added receiver.
     */
    private Map<String, String> pathsByKey = new HashMap<String, String>();// 缓存的安装包路径
    /**
     * Id of the most recently enqueued download. onDownloadProgress queries only this one, so
     * earlier downloads that are still running are not tracked.
     */
    private long downloadId = -1;
    /**
     * Set by each downloadApk call and stored as the record's url by startDownload.
     */
    private String adType = "";
    /**
     * In-memory guard against queuing a key again. downloadApk fills it, and every
     * download-complete broadcast empties it.
     */
    private List<String> pendingKeys = new ArrayList<String>();
    /**
     * Created on the first new download in downloadApk; until then onDownloadProgress does
     * nothing.
     */
    private DownloadProgress progressTracker;
    private DownloadObserver downloadObserver;
    private PackageInstallReceiver packageInstallReceiver;
    private ResultHandler resultHandler;
    private String pendingKey;

    private ApkDownloader() {
    }

    /**
     * Built with the no-argument Handler constructor, so it is bound to the Looper of the thread
     * that creates the singleton. Messages carry the toast text under the "message" key.
     */
    private Handler toastHandler = new Handler() {
        public void handleMessage(Message msg) {
            String desc = msg.getData().getString("message");
            ToastUtils.showShortToast(desc);
        }
    };

    /**
     * Defers startDownload to the Looper of the thread that created the singleton; the message
     * content is ignored.
     */
    private Handler downloadHandler = new Handler() {
        public void handleMessage(Message msg) {
            startDownload();
        }
    };

    /**
     * 开始下载
     */
    private void startDownload() {
        // Runs from downloadHandler after downloadApk, so it reads the url, name, title and adType
        // fields as the most recent downloadApk call left them. The toast is shown even when the
        // download turns out to be already pending.
        String remind = "^_^ " + App.getInstance().getResources().getString(R.string.bb_ready_to_download);
        Toast.makeText(App.getInstance(), remind, Toast.LENGTH_SHORT).show();
        if (!isDownloadPending(apkName)) {// 当前下载队列中有没有此apk的下载任务，没有执行下载，否则等待
            if (!TextUtils.isEmpty(downloadUrl)) {
                try {
                    Logger.logError("下载 url" + downloadUrl);
                    Logger.logError("下载 key" + apkName);
                    DownloadManager.Request request = new DownloadManager.Request(Uri.parse(downloadUrl));
                    // The destination is relative to the public external storage directory and
                    // mirrors the path downloadApk checks for an existing file. The status queries
                    // match that same folder in local URIs.
                    request.setDestinationInExternalPublicDir("com.example.kidsapp/apks/", apkName + ".apk");
                    request.setTitle(downloadTitle);
                    request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);// 下载过程和下载完成后显示下载通知
                    request.setVisibleInDownloadsUi(true);
                    if (downloadManager != null) {
                        // enqueue returns the id that later arrives in the completion broadcast,
                        // and storing the record under it lets DownloadCompleteReceiver recover
                        // the name and adType. Nothing is enqueued or recorded while
                        // downloadManager is null.
                        downloadId = downloadManager.enqueue(request);
                        saveDownloadRecord(downloadId, apkName, adType);
                    }
                } catch (Exception e) {
                    Logger.logError("下载有问题 根据包名跳转市场");
                    // 直接跳转应用市场apk包名页面
                    try {
                        // Reached when building or enqueueing the request throws. A plugin class
                        // is loaded by name and its openMarket method is called with the trimmed
                        // key; any failure there is ignored.
                        Object obj = ReflectUtils.newInstance("com.jalnoren.plugin.webview.PluginWebView");
                        ReflectUtils.invokeMethodWithArgs(obj, "openMarket", new Object[]{apkName.trim()});
                    } catch (Exception e2) {
                    }
                }
            } else {
                // 直接跳转应用市场
                MarketLauncher.openMarketDetail(apkName);
            }
        }
    }

    /**
     * 统计某个资源在下载中的次数
     *
     * @param adType
     * @param url
     */
    private void reportDownloading(int adType, String url) {
        // Each report method maps a numeric ad tag to an analytics event id and sends the url
        // argument, which callers fill with the adType string. Tags without a case leave eventId
        // empty, and then nothing is sent. Here tags 1, 2, 3, 4 and 7 are reported.
        String eventId = "";
        switch (adType) {
            case 1:
                eventId = "d716026a67684c4895e7ff0db8917512";
                break;
            case 2:
                eventId = "aeb35d2b061641c58cd7ae90d5d09b85";
                break;
            case 3:
                eventId = "47bc5f5a68794230b2951bc2becb7da4";
                break;
            case 4:
                eventId = "1fb205de5135428e9f85c858b6fbc632";
                break;
            case 7:
                eventId = "c95192fa815b4fb99d6107ded3dbf451";
                break;
            default:
                break;
        }
        if (!TextUtils.isEmpty(eventId)) {
            AnalyticsTracker.getInstance().sendEvent(eventId, url);
        }
    }

    /**
     * 保存下载信息
     *
     * @param size
     * @param fileName
     * @param url
     */
    private void saveDownloadRecord(long size, String fileName, String url) {
        // The first parameter, named size, is both the map key and a value stored in the record.
        // An existing record under the same key is replaced.
        DownloadRecord record = new DownloadRecord();
        record.setSize(size);
        record.setFileName(fileName);
        record.setUrl(url);
        recordsById.put(size, record);
    }

    /**
     * 统计某个资源是否处于安装中
     *
     * @param adType
     * @param url
     */
    private void reportInstalling(int adType, String url) {
        // Same tag-to-event mapping as reportDownloading for tags 1, 2, 3, 4 and 7, with
        // installing-stage event ids.
        String eventId = "";
        switch (adType) {
            case 1:
                eventId = "0a61410f0f0e482192367048c552944d";
                break;
            case 2:
                eventId = "6d892f1805c24e87b1c2874fe9e11812";
                break;
            case 3:
                eventId = "14064e42231447ea9bb53c75c4d309e4";
                break;
            case 4:
                eventId = "03030b7b95e94df8aa8dd1b1ff950d7e";
                break;
            case 7:
                eventId = "7348a86a8dcf461f95bfda43e2e46c09";
                break;
            default:
                break;
        }
        if (!TextUtils.isEmpty(eventId)) {
            AnalyticsTracker.getInstance().sendEvent(eventId, url);
        }
    }

    /**
     * 统计某个资源是否下载完成
     *
     * @param adType
     * @param url
     */
    private void reportDownloaded(int adType, String url) {
        // Adds tag 12 to the tags reported at the download-complete stage.
        String eventId = "";
        switch (adType) {
            case 1:
                eventId = "418e3b49b3ba493dae094fa0d55e434c";
                break;
            case 2:
                eventId = "ce0cb2ba893141279cfd1b2037759d8f";
                break;
            case 3:
                eventId = "ae74ab1a57ff43e78195b5c93089ec61";
                break;
            case 4:
                eventId = "9aa57e408b51420f8ed7831bc44a9b53";
                break;
            case 7:
                eventId = "dc0a381f997f44079be4af424e9195f0";
                break;
            case 12:
                eventId = "66bbf29f0322412bbfe52fcc0bc96e6c";
                break;
            default:
                break;
        }
        if (!TextUtils.isEmpty(eventId)) {
            AnalyticsTracker.getInstance().sendEvent(eventId, url);
        }
    }

    /**
     * 统计某个资源是否安装完成
     *
     * @param adType
     * @param url
     */
    private void reportInstalled(int adType, String url) {
        // Adds tags 8 and 12, making this the widest mapping at seven tags.
        String eventId = "";
        switch (adType) {
            case 1:
                eventId = "b166bb0133864069b0e59fced80d472b";
                break;
            case 2:
                eventId = "0ac06b84f9db40af997102c13e6d0902";
                break;
            case 3:
                eventId = "d216e70441ed4889b127cba5a53abeee";
                break;
            case 4:
                eventId = "4ba9718dc5464c25a5b0a057f3ace426";
                break;
            case 7:
                eventId = "d95ecf79eebf4e07981e7ba1153658bb";
                break;
            case 8:
                eventId = "6a46a24d45134409adf8154859f27bbd";
                break;
            case 12:
                eventId = "d4e9e80e14b249fa9870168d8d6fceaa";
                break;
            default:
                break;
        }
        if (!TextUtils.isEmpty(eventId)) {
            AnalyticsTracker.getInstance().sendEvent(eventId, url);
        }
    }

    private void removeRecord(long size) {
        // Boxing to Long matches the Long keys put by saveDownloadRecord; removing an absent key
        // does nothing.
        recordsById.remove(new Long(size));
    }

    private String getPackageFromIntent(Intent intent) {
        // Package broadcasts carry data such as "package:com.a.b". Stripping the scheme leaves the
        // package name that is used as the path key.
        return intent.getDataString().replace("package:", "");
    }

    private String getSavedPath(String appKey) {
        // In underscore-key mode the package name is rewritten, so "com.a.b" becomes "com_a_b" to
        // match how the path key was stored.
        if (AppUtil.isUnderscoreAppKey()) {
            appKey = appKey.replace(".", "_");
        }
        return pathsByKey.get(appKey);
    }

    private boolean isDownloadComplete(long id) {
        // Fetched lazily because the status queries can run before downloadApk has set the
        // manager.
        if (downloadManager == null) {
            downloadManager = (DownloadManager) App.getInstance().getSystemService(Context.DOWNLOAD_SERVICE);
        }
        Cursor cursor = null;
        try {
            // Scans every successful download for a matching id; COLUMN_ID is read as int and
            // widened for the comparison with the long id. An exception is printed and reported as
            // false, and the cursor is closed on every return path.
            DownloadManager.Query query = new DownloadManager.Query().setFilterByStatus(DownloadManager.STATUS_SUCCESSFUL);
            cursor = downloadManager.query(query);
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    int _id = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_ID));
                    if (_id == id) {
                        return true;
                    }
                }
            }
            return false;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return false;
    }

    private boolean isDownloadPending(String fileName) {
        if (fileName == null || "".equals(fileName)) {
            return false;
        }
        if (downloadManager == null) {
            downloadManager = (DownloadManager) App.getInstance().getSystemService(Context.DOWNLOAD_SERVICE);
        }
        Cursor cursor = null;
        try {
            // Pending downloads are matched when their local URI contains the apk folder followed
            // by the key. Any exception yields false, including a null cursor or a pending row
            // with no local URI yet.
            DownloadManager.Query query = new DownloadManager.Query().setFilterByStatus(DownloadManager.STATUS_PENDING);
            cursor = downloadManager.query(query);
            cursor.getCount();
            while (cursor.moveToNext()) {
                String localUri = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
                if (localUri.contains("com.example.kidsapp/apks/" + fileName)) {
                    return true;
                }
            }
            return false;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return false;
    }

    private boolean isDownloadPaused(String fileName) {
        if (fileName == null || "".equals(fileName)) {
            return false;
        }
        if (downloadManager == null) {
            downloadManager = (DownloadManager) App.getInstance().getSystemService(Context.DOWNLOAD_SERVICE);
        }
        Cursor cursor = null;
        try {
            // Same name match as isDownloadPending, applied to paused downloads. downloadApk
            // installs an existing file only when this check and isDownloadRunning are both false.
            DownloadManager.Query query = new DownloadManager.Query().setFilterByStatus(DownloadManager.STATUS_PAUSED);
            cursor = downloadManager.query(query);
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    String localUri = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
                    if (localUri.contains("com.example.kidsapp/apks/" + fileName)) {
                        return true;
                    }
                }
            }
            return false;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return false;
    }

    private boolean isDownloadFailed(long id) {
        if (downloadManager == null) {
            downloadManager = (DownloadManager) App.getInstance().getSystemService(Context.DOWNLOAD_SERVICE);
        }
        Cursor cursor = null;
        try {
            // Same id scan as isDownloadComplete, applied to failed downloads.
            DownloadManager.Query query = new DownloadManager.Query().setFilterByStatus(DownloadManager.STATUS_FAILED);
            cursor = downloadManager.query(query);
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    int _id = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_ID));
                    if (_id == id) {
                        return true;
                    }
                }
            }
            return false;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return false;
    }

    private boolean isDownloadRunning(String fileName) {
        if (fileName == null || "".equals(fileName)) {
            return false;
        }
        if (downloadManager == null) {
            downloadManager = (DownloadManager) App.getInstance().getSystemService(Context.DOWNLOAD_SERVICE);
        }
        Cursor cursor = null;
        try {
            // Each call is a fresh query, so the two calls made within one downloadApk branch can
            // disagree if the status changes in between.
            DownloadManager.Query query = new DownloadManager.Query().setFilterByStatus(DownloadManager.STATUS_RUNNING);
            cursor = downloadManager.query(query);
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    String localUri = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
                    if (localUri.contains("com.example.kidsapp/apks/" + fileName)) {
                        return true;
                    }
                }
            }
            return false;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return false;
    }

    private String getCompletedFilePath(long downloadId) {
        if (downloadManager == null) {
            downloadManager = (DownloadManager) App.getInstance().getSystemService(Context.DOWNLOAD_SERVICE);
        }
        // Returns the local file name of the successful download with this id. It is "" when no
        // row matches or the query fails.
        String path = "";
        Cursor cursor = null;
        try {
            DownloadManager.Query query = new DownloadManager.Query().setFilterByStatus(DownloadManager.STATUS_SUCCESSFUL);
            cursor = downloadManager.query(query);
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    int _id = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_ID));
                    if (_id == downloadId) {
                        path = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_FILENAME));
                        break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return path;
    }

    /**
     * 下载
     *
     * @param recordResURL
     * @param key
     * @param title
     * @param adType
     */
    public void downloadApk(String recordResURL, final String key, String title, String adType) {
        // These fields are read later by startDownload on the handler thread, so a second
        // downloadApk before that runs replaces the values of the first.
        this.adType = adType;
        Logger.logErrorWithTag("bbsuperdownload", "adtype == " + adType);

        downloadUrl = recordResURL;
        apkName = key;
        downloadTitle = title;

        // Mirrors the destination set in startDownload; a file here means an earlier download
        // reached disk.
        File file = new File(FileUtils.getSdCardRoot() + "com.example.kidsapp/apks/" + key + ".apk");

        if (file.exists()) {
            Log.e("Superdownload", "exists =============");

            // An existing file is installed at once only when no paused or running download
            // targets it. A paused download with a file present gets neither a toast nor an
            // install.
            if (!isDownloadPaused(key) && !isDownloadRunning(key)) {
                installDownloadedApk(App.getInstance(), FileUtils.getSdCardRoot() + "com.example.kidsapp/apks/" + key + ".apk",
                        adType);
                // Installing-stage reporting happens as soon as the installer is requested,
                // whatever boolean installDownloadedApk returns.
                onInstalling(adType);
            } else {
                if (isDownloadRunning(key)) {
                    Message msg = new Message();
                    Bundle data = new Bundle();
                    data.putString("message", "^_^ " + DeviceUtils.getStringResource("bb_downloading"));
                    msg.setData(data);
                    toastHandler.sendMessage(msg);
                }
            }
        } else {
            // A new download starts only when the DownloadManager has no pending or running entry
            // for the key and the key is not already in pendingKeys. The key is added before the
            // post, so a repeat call before startDownload runs is caught.
            if (!isDownloadPending(key) && !isDownloadRunning(key) && !pendingKeys.contains(key)) {// 已经在队列中的不下载
                Log.e("Superdownload", "download =============" + recordResURL);
                pendingKeys.add(key);
                // The first new download also obtains the DownloadManager, creates the tracker,
                // and makes sure the app folder and apk folder exist before any request is
                // enqueued.
                if (progressTracker == null) {
                    downloadManager = (DownloadManager) App.getInstance().getSystemService(Context.DOWNLOAD_SERVICE);
                    progressTracker = new DownloadProgress(downloadManager);
                    if (!FileUtils.isDirectory(FileUtils.getSdCardRoot() + FileUtils.appDirName)) {
                        FileUtils.createDir(FileUtils.getSdCardRoot() + FileUtils.appDirName);
                    }
                    if (!FileUtils.isDirectory(FileUtils.getSdCardRoot() + "com.example.kidsapp/apks/")) {
                        FileUtils.createDir(FileUtils.getSdCardRoot() + "com.example.kidsapp/apks/");
                    }
                }
                // startDownload runs later through downloadHandler, while onDownloading reports
                // now, before the request is enqueued.
                downloadHandler.sendEmptyMessage(0);
                onDownloading(adType);
            } else {
                // 本地已经有下载任务
                if (isDownloadRunning(key) || pendingKeys.contains(key)) {
                    Log.e("Superdownload", "download =============" + recordResURL);
                    Message msg = new Message();
                    Bundle data = new Bundle();
                    data.putString("message", "^_^ " +
                            App.getInstance().getResources().getString(R.string.bb_downloading));
                    msg.setData(data);
                    toastHandler.sendMessage(msg);
                }
            }
        }
    }

    private void onDownloading(String adType) {
        Logger.logError("下载apk统计 下载apk" + adType);
        // A parse failure leaves the tag at 0, which no report method handles, so nothing is sent.
        // AdTag.isAdEvent selects the ad variant, which reports only tag 4.
        int adTag = 0;
        try {
            adTag = AdTag.parseAdTag(adType);
        } catch (Exception e) {
            Logger.logTest("adType异常");
        }
        if (AdTag.isAdEvent(adType)) {
            reportDownloadingAd(adTag, adType);
        } else {
            reportDownloading(adTag, adType);
        }
    }

    private void onDownloadCompleted(String adType) {
        Logger.logError("下载apk统计 下载完成" + adType);
        // Same parse-and-dispatch as onDownloading, for the download-complete stage.
        int adTag = 0;
        try {
            adTag = AdTag.parseAdTag(adType);
        } catch (Exception e) {
            Logger.logTest("adType异常");
        }
        if (AdTag.isAdEvent(adType)) {
            reportDownloadedAd(adTag, adType);
        } else {
            reportDownloaded(adTag, adType);
        }
    }

    private void onInstalling(String adType) {
        Logger.logError("下载apk统计 安装apk" + adType);
        // Same parse-and-dispatch as onDownloading, for the installing stage.
        int adTag = 0;
        try {
            adTag = AdTag.parseAdTag(adType);
        } catch (Exception e) {
            Logger.logTest("adType异常");
        }
        if (AdTag.isAdEvent(adType)) {
            reportInstallingAd(adTag, adType);
        } else {
            reportInstalling(adTag, adType);
        }
    }

    private void onInstalled(String adType) {
        Logger.logError("下载apk统计 安装完成" + adType);
        // Same parse-and-dispatch as onDownloading, for the installed stage.
        int adTag = 0;
        try {
            adTag = AdTag.parseAdTag(adType);
        } catch (Exception e) {
            Logger.logTest("adType异常");
        }
        if (AdTag.isAdEvent(adType)) {
            reportInstalledAd(adTag, adType);
        } else {
            reportInstalled(adTag, adType);
        }
    }

    /**
     * 安装下载的apk
     *
     * @param context
     * @param filePath
     * @return
     */
    public boolean installApk(Context context, String filePath) {
        // The path is cached whether or not the installer is started. The package-added receiver
        // looks it up by package name, so a file is only matched when it is named after its
        // package.
        String appKey = StringUtils.getFileNameWithoutExtension(filePath);
        pathsByKey.put(appKey, filePath);

        Intent intent = new Intent(Intent.ACTION_VIEW);
        boolean success = false;

        File file = new File(filePath);
        // length() is 0 for a missing file, so an absent or empty file returns false without
        // starting anything.
        if (file.length() > 0 && file.exists() && file.isFile()) {

            intent.setDataAndType(Uri.parse("file://" + filePath), "application/vnd.android.package-archive");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            success = true;
        }
        return success;
    }

    /**
     * 安装本地已有的apk并保存下载记录
     *
     * @param context
     * @param filePath
     * @return
     */
    public boolean installDownloadedApk(Context context, String filePath, String adType) {
        boolean success = false;
        // Like installApk, but it also stores a record keyed by the parsed tag, with file name
        // appKey and url adType. This lets getRecordPath recover adType when the package-added
        // broadcast arrives. Tag 0 is used when adType does not parse.
        String appKey = StringUtils.getFileNameWithoutExtension(filePath);
        pathsByKey.put(appKey, filePath);
        int adTag = 0;
        try {
            adTag = AdTag.parseAdTag(adType);
        } catch (Exception e) {
            Logger.logTest("adType异常");
        }
        saveDownloadRecord(adTag, appKey, adType);
        Intent intent = new Intent(Intent.ACTION_VIEW);

        File file = new File(filePath);
        if (file.length() > 0 && file.exists() && file.isFile()) {
            intent.setDataAndType(Uri.parse("file://" + filePath), "application/vnd.android.package-archive");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            success = true;
        }

        return success;
    }

    public boolean isApkDownloadCompleted(String fileName) {
        // Checks whether any successful download's local URI contains the apk folder plus the
        // given name. Returns false for a null or empty name and on any exception.
        if (fileName == null || "".equals(fileName)) {
            return false;
        }
        if (downloadManager == null) {
            downloadManager = (DownloadManager) App.getInstance().getSystemService(Context.DOWNLOAD_SERVICE);
        }
        Cursor cursor = null;
        try {
            DownloadManager.Query query = new DownloadManager.Query().setFilterByStatus(DownloadManager.STATUS_SUCCESSFUL);
            cursor = downloadManager.query(query);
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    String localUri = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
                    if (localUri.contains("com.example.kidsapp/apks/" + fileName)) {
                        return true;
                    }
                }
            }
            return false;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return false;
    }

    private void reportInstallingAd(int adType, String url) {
        String eventId = "";
        // Ad-stage reporting handles only tag 4 and sends the label from AdTag.getAdLabel(url)
        // instead of the url itself; all other tags send nothing.
        String adTag = "";
        switch (adType) {
            case 4:
                adTag = AdTag.getAdLabel(url);
                eventId = "90d37c348db042468964b36dbc1c30d7";
                break;
            default:
                break;
        }
        if (!TextUtils.isEmpty(eventId)) {
            AnalyticsTracker.getInstance().sendEvent(eventId, adTag);
        }
    }

    private void reportDownloadingAd(int adType, String url) {
        // Same shape as reportInstallingAd, with the downloading-stage event id.
        String eventId = "";
        String adTag = "";
        switch (adType) {
            case 4:
                adTag = AdTag.getAdLabel(url);
                eventId = "506fc43f480f4041b7de0f70f3474a45";
                break;
            default:
                break;
        }
        if (!TextUtils.isEmpty(eventId)) {
            AnalyticsTracker.getInstance().sendEvent(eventId, adTag);
        }
    }

    private void reportInstalledAd(int adType, String url) {
        // Same shape as reportInstallingAd, with the installed-stage event id.
        String eventId = "";
        String adTag = "";
        switch (adType) {
            case 4:
                adTag = AdTag.getAdLabel(url);
                eventId = "72714c0024874531b47474af4525d33c";
                break;
            default:
                break;
        }
        if (!TextUtils.isEmpty(eventId)) {
            AnalyticsTracker.getInstance().sendEvent(eventId, adTag);
        }
    }

    private void reportDownloadedAd(int adType, String url) {
        // Same shape as reportInstallingAd, with the download-complete event id.
        String eventId = "";
        String adTag = "";
        switch (adType) {
            case 4:
                adTag = AdTag.getAdLabel(url);
                eventId = "0a0fc36e654d4a3da017da3f8cd85abf";
                break;
            default:
                break;
        }
        if (!TextUtils.isEmpty(eventId)) {
            AnalyticsTracker.getInstance().sendEvent(eventId, adTag);
        }
    }

    /**
     * 初始化广播
     */
    private void initReceivers() {
        // resultHandler must exist before DownloadObserver is built, because the observer's
        // constructor passes the handler to super.
        if (resultHandler == null) {
            resultHandler = new ResultHandler();
        }
        if (downloadObserver == null) {
            downloadObserver = new DownloadObserver();
        }
        if (downloadCompleteReceiver == null) {
            downloadCompleteReceiver = new DownloadCompleteReceiver();
        }
        // Registered on the application context, so the receiver stays active until
        // unregisterReceivers. Registration happens on every call, while the objects are created
        // only once.
        App.getInstance().registerReceiver(downloadCompleteReceiver,
                new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
    }

    public void unregisterReceivers() {
        // Each receiver is nulled after unregistering so a repeated call skips it, since
        // unregistering a receiver that is not registered throws IllegalArgumentException. The
        // observer and handler are left in place.
        if (packageInstallReceiver != null) {
            App.getInstance().unregisterReceiver(packageInstallReceiver);
            packageInstallReceiver = null;
        }
        if (downloadCompleteReceiver != null) {
            App.getInstance().unregisterReceiver(downloadCompleteReceiver);
            downloadCompleteReceiver = null;
        }
    }

    private String getRecordPath(String url) {
        try {
            // Reduces the path to its base name and returns the url field, which holds the adType
            // string, of the first record with that file name. HashMap order decides among
            // duplicates, and an empty name, no match or any exception gives "".
            String fileName = StringUtils.getFileNameWithoutExtension(url);
            if (!TextUtils.isEmpty(fileName)) {
                Iterator<Map.Entry<Long,
                        DownloadRecord>> iterator = recordsById.entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry<Long, DownloadRecord> entry = iterator.next();
                    if (fileName.equals(entry.getValue().getFileName())) {
                        return entry.getValue().getUrl();
                    }
                }
                return "";
            }
        } catch (Exception e) {
        }
        return "";
    }

    @SuppressWarnings("deprecation")
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void registerObserver() {
        // Does nothing before init has built the observer. Passing true also reports changes to
        // descendant URIs. Pair it with unregisterObserver, which leaves downloadObserver set so
        // it can be registered again.
        if (downloadObserver != null) {
            App.getInstance().getContentResolver()
                    .registerContentObserver(DownloadProgress.CONTENT_URI, true, downloadObserver);
        }
    }

    public void unregisterObserver() {
        if (downloadObserver != null) {
            App.getInstance().getContentResolver().unregisterContentObserver(downloadObserver);
        }
    }

    public void onDownloadProgress() {
        if (progressTracker != null) {
            // Only the last enqueued id is queried, and the three values are posted to
            // resultHandler as arg1, arg2 and obj.
            int[] progress = progressTracker.queryProgress(downloadId);
            if (resultHandler != null) {
                resultHandler.sendMessage(resultHandler.obtainMessage(0, progress[0], progress[1],
                        Integer.valueOf(progress[2])));
            }
        }
    }

    /**
     * Receivers are created before any is registered. getInstance calls this once; calling it
     * directly again registers both receivers again.
     */
    public void init() {
        // 初始化
        initReceivers();
        // 注册
        registerReceivers();
    }

    public void setPendingKey(String pendingKey) {
        this.pendingKey = pendingKey;
    }

    private void registerReceivers() {
        // 安装的监听
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_MEDIA_MOUNTED);
        intentFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
        intentFilter.addDataScheme("package");
        if (packageInstallReceiver == null) {
            packageInstallReceiver = new PackageInstallReceiver();
        }
        App.getInstance().registerReceiver(packageInstallReceiver, intentFilter);
    }
}
