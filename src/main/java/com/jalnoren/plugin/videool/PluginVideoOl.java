package com.jalnoren.plugin.videool;

import android.content.Intent;

import com.jalnoren.lifecycle.ActivityLifecycleHandler;
import com.jalnoren.plugin.videool.activity.VideoOlActivity;

/**
 * 视频列表插件
 */
public class PluginVideoOl extends ActivityLifecycleHandler {

    /**
     * Opens the list screen. The three list strings are comma separated and read by position:
     * item i plays itemListStr[i], is named subtitleListStr[i] and, when picked, says
     * soundListStr[i]. imgPath is the cover shown while a video loads.
     */
    public void playVideoList(String imgPath, String title, String itemListStr, String subtitleListStr, String soundListStr) {
        Intent intent = new Intent(activity, VideoOlActivity.class);
        intent.putExtra("imgPath", imgPath);
        intent.putExtra("title", title);
        intent.putExtra("items", itemListStr);
        intent.putExtra("subtitles", subtitleListStr);
        intent.putExtra("sounds", soundListStr);
        activity.startActivity(intent);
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
