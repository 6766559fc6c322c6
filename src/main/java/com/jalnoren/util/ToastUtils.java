/*
 * Shows short or long Toast messages using the application context. If
 * App.getInstance().mainActivity is set, the toast is posted to that activity's UI thread.
 * Otherwise it is shown straight from the calling thread, which must then have a Looper.
 */
package com.jalnoren.util;

import android.widget.Toast;

import com.jalnoren.app.App;

/**
 * 用于处理Toast相关的工具类
 */
public class ToastUtils {

    /**
     * 短时间提示
     */
    public static void showShortToast(final String text) {
        if (App.getInstance().mainActivity == null) {
            Toast.makeText(App.getInstance(), text, Toast.LENGTH_SHORT).show();
        } else {
            // The text parameter is final so the anonymous Runnable can capture it; the toast
            // appears only after the UI thread processes the post.
            App.getInstance().mainActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(App.getInstance(), text, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * 长时间提示
     */
    public static void showLongToast(final String text) {
        if (App.getInstance().mainActivity == null) {
            Toast.makeText(App.getInstance(), text, Toast.LENGTH_LONG).show();
        } else {
            // Same routing as showShortToast, differing only in the LENGTH_LONG duration.
            App.getInstance().mainActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(App.getInstance(), text, Toast.LENGTH_LONG).show();
                }
            });
        }
    }
}
