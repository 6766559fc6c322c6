/*
 * Reads one download's progress from the system DownloadManager by its id.
 */
package com.jalnoren.download;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.DownloadManager;
import android.database.Cursor;
import android.net.Uri;

import java.lang.reflect.Method;

@SuppressLint("NewApi")
@TargetApi(9)
public class DownloadProgress {

    private DownloadManager downloadManager;
    private static boolean sAvailable = false;
    private static boolean sInitialized = false;
    private static Method sBytesMethod = null;
    private static Method sStatusMethod = null;
    public final static Uri CONTENT_URI = Uri.parse("content://downloads/my_downloads");

    public DownloadProgress(DownloadManager downloadManager) {
        this.downloadManager = downloadManager;
    }

    /**
     * Returns {bytes downloaded so far, total size, status} from the first row matching the id;
     * when no row matches, the array stays {-1, -1, 0}. Values are read as int, and the cursor is
     * closed even if getColumnIndexOrThrow throws for a missing column.
     */
    @TargetApi(9)
    public int[] queryProgress(long id) {
        DownloadManager.Query query = new DownloadManager.Query().setFilterById(id);
        Cursor cursor = null;
        int[] bytesAndStatus = new int[]{-1, -1, 0};
        try {
            cursor = downloadManager.query(query);
            if (cursor != null && cursor.moveToFirst()) {
                bytesAndStatus[0] = cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                bytesAndStatus[1] = cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                bytesAndStatus[2] = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return bytesAndStatus;
    }


}
