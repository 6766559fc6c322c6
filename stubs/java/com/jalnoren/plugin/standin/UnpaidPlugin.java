package com.jalnoren.plugin.standin;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;

import com.jalnoren.app.App;
import com.jalnoren.lifecycle.ActivityLifecycleHandler;
import com.jalnoren.manager.NativeMessenger;

/**
 * Shared part of the billing and DRM stand-ins (Google Play billing, Alipay TV pay and Huawei DRM
 * are not rebuilt): no lifecycle work, a message dialog on the game's activity, and an answer to
 * the engine that nothing was paid ("0").
 */
public abstract class UnpaidPlugin extends ActivityLifecycleHandler {

    /** Shows the message; onOk, if given, runs on OK and the dialog can't be dismissed otherwise. */
    protected static void show(int titleId, int messageId, Runnable onOk) {
        Activity activity = App.getInstance().mainActivity;
        activity.runOnUiThread(() -> new AlertDialog.Builder(activity).setTitle(titleId).setMessage(messageId)
                .setCancelable(onOk == null)
                .setPositiveButton(android.R.string.ok, onOk == null ? null : (dialog, which) -> onOk.run()).show());
    }

    protected static void answerUnpaid(String callback, String item) {
        System.out.println("[billing stand-in] " + callback + " " + item + ": not paid");
        NativeMessenger.postMessageWithKey(callback, item, "0");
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
