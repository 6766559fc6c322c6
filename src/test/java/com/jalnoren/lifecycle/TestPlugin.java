package com.jalnoren.lifecycle;

import android.content.Intent;

/**
 * A plugin that a test registers in the app's PluginRegistry in place of a real one: it does no
 * lifecycle work, only what the test's subclass adds.
 */
public abstract class TestPlugin extends ActivityLifecycleHandler {

    protected void onResume() {
    }

    protected void onPause() {
    }

    public void onCreate() {
    }

    public void onDestory() {
    }

    public void onStop() {
    }

    public void onFinish() {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
