/*
 * A lifecycle handler on the game activity whose one job is showRest, which opens RestActivity;
 * every lifecycle callback is left empty.
 */
package com.jalnoren.plugin.rest;

import android.content.Intent;

import com.jalnoren.lifecycle.ActivityLifecycleHandler;

/**
 * 功能：休息插件，打开休息界面
 */
public class PluginRest extends ActivityLifecycleHandler {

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

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void showRest() {
        // The game activity is the context, so the rest screen opens on top of the game.
        activity.startActivity(new Intent(activity, RestActivity.class));
    }
}
