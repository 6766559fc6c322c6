/*
 * Lets the engine pick a gallery image and save one into the public Pictures folder, using the
 * activity from ActivityLifecycleHandler; its lifecycle hooks do nothing. openAlbum launches the
 * picker, and onActivityResult turns a successful pick of this request into a file path sent to
 * the engine. saveImageToAlbum copies a file and has the media scanner index it. Failures are
 * logged, not rethrown.
 */
package com.jalnoren.plugin.album;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.jalnoren.lifecycle.ActivityLifecycleHandler;
import com.jalnoren.manager.NativeMessenger;
import com.jalnoren.util.FileUtils;
import com.jalnoren.util.Logger;
import com.jalnoren.util.StreamUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 功能：相册插件，从相册选图（路径发给引擎）、把图片保存到相册
 */
public class PluginAlbum extends ActivityLifecycleHandler {

    /**
     * Matched in onActivityResult so that results of other requests are ignored.
     */
    private static final int REQUEST_ALBUM = 0x0a1b;

    @Override
    protected void onPause() {
    }

    @Override
    protected void onResume() {
    }

    @Override
    public void onCreate() {
    }

    @Override
    public void onDestory() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onFinish() {
    }

    public void openAlbum() {
        activity.startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), REQUEST_ALBUM);
    }

    /**
     * The picked image's file path goes to the engine (ALBUM_CALLBACK).
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled pick, missing data or another request code ends here, and the engine gets no
        // callback.
        if (requestCode != REQUEST_ALBUM || resultCode != Activity.RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        // Asks the provider for the DATA column, the image's file path on disk, rather than its
        // content uri.
        String[] columns = {MediaStore.Images.Media.DATA};
        Cursor cursor = null;
        try {
            cursor = activity.getContentResolver().query(data.getData(), columns, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                NativeMessenger.postMessageWithKey("ALBUM_CALLBACK", "GLOBAL_ALBUM_CALLBACK", cursor.getString(0));
            }
        } catch (Exception e) {
            Logger.logException(e);
        } finally {
            // Closed in finally, so the cursor is released on success, no match and exception
            // alike.
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Copies the image into the pictures folder and has the media scanner list it.
     */
    public void saveImageToAlbum(String path) {
        File image = new File(path);
        File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), image.getName());
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(image);
            out = FileUtils.openOutputStream(saved);
            StreamUtils.copy(in, out);
            // Sent only after the copy completes, so a failed copy skips the scan.
            activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(saved)));
        } catch (Exception e) {
            Logger.logException(e);
        } finally {
            StreamUtils.closeQuietly(out);
            StreamUtils.closeQuietly(in);
        }
    }
}
