/*
 * Opens a YouTube playlist for the engine. It builds a view intent for the playlist's web address
 * and aims it at the YouTube app when that package is installed; otherwise the link goes to
 * whatever handles it, such as a browser. Every lifecycle callback inherited from
 * ActivityLifecycleHandler is empty. The plugin only needs the activity that EngineActivity gives
 * it through setActivity before calling onCreate.
 */
package com.jalnoren.plugin.youtube;

import android.content.Intent;
import android.net.Uri;

import com.jalnoren.lifecycle.ActivityLifecycleHandler;
import com.jalnoren.util.AppUtil;
import com.jalnoren.util.Logger;

/**
 * YouTube插件:用YouTube应用或浏览器打开播放列表
 */
public class PluginYouTube extends ActivityLifecycleHandler {

    private static final String YOUTUBE_PACKAGE = "com.google.android.youtube";

    public Boolean isYouTubeInstalled() {
        return AppUtil.isAppInstalled(YOUTUBE_PACKAGE);
    }

    /**
     * Opens the play list with this id in the YouTube app, or in the browser when the app is not
     * installed.
     */
    public void playYouTuBeList(String listId) {
        // Uri.encode keeps a list id that contains &, # or spaces from breaking the query string.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.youtube.com/playlist?list=" + Uri.encode(listId)));
        if (isYouTubeInstalled()) {
            // Pinning the package skips the app chooser; without the app, the same https link
            // resolves to another handler.
            intent.setPackage(YOUTUBE_PACKAGE);
        }
        // NEW_TASK starts the target in its own task rather than on top of the game's.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            activity.startActivity(intent);
        } catch (Exception e) {
            // A missing handler or any other start failure is logged rather than thrown back into
            // the engine.
            Logger.logException(e);
        }
    }

    @Override
    protected void onResume() {
    }

    @Override
    protected void onPause() {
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

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
