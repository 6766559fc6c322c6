/*
 * Answers download queries from the requests Robolectric's download manager holds, and
 * finishQueued fetches each pending request's URI to its destination, marks it successful or
 * failed and broadcasts completion for its id.
 */
package host;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.os.Environment;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * Stand-in for Android's download service (not rebuilt), on top of Robolectric's: queries answer
 * each queued download's id, status and local file, and {@link #finishQueued} does the service's
 * part for what is queued: fetches it (through the backend stand-in), places the file and sends
 * ACTION_DOWNLOAD_COMPLETE for its id. Named in robolectric.properties.
 */
@Implements(DownloadManager.class)
public class HostDownloads extends ShadowDownloadManager {

    @Implementation
    protected Cursor query(DownloadManager.Query query) {
        long[] ids = ReflectionHelpers.getField(query, "mIds");
        Integer statuses = ReflectionHelpers.getField(query, "mStatusFlags");
        // The cursor has only these six columns, unlike Android's, which also has columns such as
        // COLUMN_TITLE and COLUMN_REASON; those are not found here.
        MatrixCursor cursor = new MatrixCursor(new String[]{DownloadManager.COLUMN_ID, DownloadManager.COLUMN_STATUS,
                DownloadManager.COLUMN_LOCAL_URI, DownloadManager.COLUMN_LOCAL_FILENAME,
                DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR, DownloadManager.COLUMN_TOTAL_SIZE_BYTES});
        for (long id = 0; id <= getRequestCount(); id++) {
            if (getRequest(id) == null) {
                continue;
            }
            ShadowRequest request = Shadow.extract(getRequest(id));
            int status = status(request);
            if ((ids == null || contains(ids, id)) && (statuses == null || (statuses & status) != 0)) {
                cursor.addRow(new Object[]{id, status, request.getDestination().toString(),
                        request.getDestination().getPath(), request.getBytesSoFar(), request.getTotalSize()});
            }
        }
        return cursor;
    }

    /** Fetches every queued download to its destination and tells the app, as the service would. */
    public static void finishQueued(Context context) {
        HostDownloads downloads = Shadow.extract(context.getSystemService(Context.DOWNLOAD_SERVICE));
        for (long id = 0; id <= downloads.getRequestCount(); id++) {
            if (downloads.getRequest(id) == null) {
                continue;
            }
            ShadowRequest request = Shadow.extract(downloads.getRequest(id));
            if (status(request) != DownloadManager.STATUS_PENDING) {
                continue;
            }
            File file = new File(request.getDestination().getPath());
            try (InputStream in = new URL(request.getUri().toString()).openStream()) {
                file.getParentFile().mkdirs();
                Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
                request.setTotalSize(file.length());
                request.setBytesSoFar(file.length());
                request.setStatus(DownloadManager.STATUS_SUCCESSFUL);
            } catch (Exception e) {
                request.setStatus(DownloadManager.STATUS_FAILED);
            }
            System.out.println("[android] download " + id + " " + request.getUri() + " -> "
                    + (request.getStatus() == DownloadManager.STATUS_SUCCESSFUL ? file : "failed"));
            context.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        }
    }

    /** A request as the service takes it from an app of targetSdk 22: any folder of external storage. */
    @Implements(DownloadManager.Request.class)
    public static class HostRequest extends ShadowRequest {
        @RealObject
        private DownloadManager.Request real;

        @Implementation
        protected DownloadManager.Request setDestinationInExternalPublicDir(String dirType, String subPath) {
            // Android's Request throws IllegalStateException when this folder is a file or cannot
            // be made; here the result of mkdirs is not checked.
            File dir = Environment.getExternalStoragePublicDirectory(dirType);
            dir.mkdirs();
            setDestinationFromBase(dir, subPath);
            return real;
        }
    }

    private static int status(ShadowRequest request) {
        return request.getStatus() == 0 ? DownloadManager.STATUS_PENDING : request.getStatus();
    }

    private static boolean contains(long[] ids, long id) {
        for (long each : ids) {
            if (each == id) {
                return true;
            }
        }
        return false;
    }
}
