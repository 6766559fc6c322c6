package com.jalnoren.plugin.videoview;

import android.content.Intent;

import com.jalnoren.lifecycle.ActivityLifecycleHandler;

/**
 * 全屏播放视频插件
 */
public class PluginVideoView extends ActivityLifecycleHandler {

    /**
     * Plays filmUrl full screen. With isListen 1 the engine hears MOVIE_CALLBACK when the movie
     * screen closes. The cover, subtitle and checksum arguments are not used by this player.
     */
    public void playMovie(String filmUrl, String filmTitle, Boolean autoPlay, Boolean isLoop, String imageData, String subtitlePath, String md5Str, Integer isListen) {
        Intent intent = new Intent(activity, MovieActivity.class);
        intent.putExtra("url", filmUrl);
        intent.putExtra("title", filmTitle);
        intent.putExtra("autoPlay", autoPlay);
        intent.putExtra("loop", isLoop);
        intent.putExtra("listen", isListen == 1);
        activity.startActivity(intent);
    }

    /**
     * 播放一段视频,播完回到游戏
     */
    public void playBoxMovie(String url) {
        playMovie(url, "", true, false, "", "", "", 1);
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
