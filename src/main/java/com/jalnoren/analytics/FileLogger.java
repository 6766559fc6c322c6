/*
 * Appends debug event lines to data.txt at the external storage root and deletes that file on
 * request, through one lazily created instance. AnalyticsTracker clears the file during init and
 * appends each formatted event line afterward. Writing is switched off entirely unless
 * App.isWriteLogFile is set.
 */
package com.jalnoren.analytics;

import android.os.Environment;

import com.jalnoren.app.App;
import com.jalnoren.util.FileUtils;
import com.jalnoren.util.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Log记录
 */
public class FileLogger {

    private static FileLogger instance;

    private FileLogger() {
    }

    /**
     * Checks instance again inside the lock, so two threads arriving together do not both create
     * one.
     */
    public static FileLogger getInstance() {
        if (instance == null)
            synchronized (FileLogger.class) {
                if (instance == null)
                    instance = new FileLogger();
            }
        return instance;
    }

    /**
     * 追加一行日志到data.txt
     */
    public void writeLog(String action) {
        // With the flag off, nothing is opened or written.
        if (!App.isWriteLogFile)
            return;

        //写入到文件中
        synchronized (FileLogger.class) {
            File file = null;
            FileOutputStream writer = null;
            try {
                file = new File(Environment.getExternalStorageDirectory(), "data.txt");
                // Append mode keeps earlier lines; each call opens the file and closes it in
                // finally.
                writer = new FileOutputStream(file, true);
                // getBytes uses the platform default charset, and write failures are printed
                // rather than thrown.
                writer.write(action.getBytes());
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    if (writer != null) {
                        writer.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Any exception from the check or the delete is logged and swallowed.
     */
    public void deleteLogFile() {
        try {
            if (FileUtils.isFileInExternalStorage("data.txt")) {
                Logger.logError("删除data.txt文件");
                FileUtils.deleteFileIfExists(FileUtils.getSdCardRoot() + "data.txt");
            }
        } catch (Exception e) {
            Logger.logError("删除data.txt文件 异常");
        }
    }
}
