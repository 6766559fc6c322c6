/*
 * Opens VerifyActivity, the parent quiz, from the game activity for a result, with a fade
 * transition; every lifecycle callback, onActivityResult included, does nothing.
 */
package com.jalnoren.plugin.verify;

import android.content.Intent;

import com.jalnoren.lifecycle.ActivityLifecycleHandler;
import com.jalnoren.plugin.verify.widgets.VerifyActivity;

/**
 * 家长验证插件：打开验证题目界面
 */
public class PluginVerify extends ActivityLifecycleHandler {

    /**
     * The request code sent with the quiz launch, so its result can be told apart from the
     * activity's other results.
     */
    public static final int REQUEST_VERIFY = 8406;

    /**
     * Opens the quiz with kind (1-3, the title) and fromKind ("1" sends the result to the
     * engine), in the order the engine gives them.
     */
    public void showVerify(final Integer kind, final Integer fromKind) {
        // Runs the launch on the UI thread, whatever thread the engine calls from.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(activity, VerifyActivity.class);
                // kind is unboxed here, so a null kind throws. fromKind is sent as text; for
                // example, 1 becomes "1".
                intent.putExtra("kind", kind.intValue());
                intent.putExtra("fromKind", String.valueOf(fromKind));
                activity.startActivityForResult(intent, REQUEST_VERIFY);
                activity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            }
        });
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
