/*
 * Builds a plain-text ACTION_SEND intent from the title, text and link, and opens the system
 * chooser from the game activity; all lifecycle callbacks are empty.
 */
package com.jalnoren.plugin.umengshare;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.jalnoren.lifecycle.ActivityLifecycleHandler;

/**
 * 分享插件：交给系统分享面板
 */
public class PluginUmengShare extends ActivityLifecycleHandler {

    /**
     * 分享一条内容；平台由用户在系统分享面板中选择
     */
    public void shareOne(Integer platform, String title, String content, String url, String imgUrl) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        // The link goes on its own line under the text; for example, content "Hi" with url "u"
        // gives "Hi\nu".
        intent.putExtra(Intent.EXTRA_TEXT, content + "\n" + url);
        // An image is attached only when imgUrl is non-empty, and it is only parsed as a Uri.
        if (!TextUtils.isEmpty(imgUrl)) {
            intent.putExtra(Intent.EXTRA_STREAM, Uri.parse(imgUrl));
        }
        // The title doubles as the chooser heading.
        activity.startActivity(Intent.createChooser(intent, title));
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
