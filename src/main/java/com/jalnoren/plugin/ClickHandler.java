package com.jalnoren.plugin;

import android.content.Intent;
import android.net.Uri;

import com.jalnoren.app.App;
import com.jalnoren.util.Logger;
import com.jalnoren.util.ServerUrls;

/**
 * 家长中心活动介绍的提交按钮
 */
public class ClickHandler {

    /** Opens the website's activity page, where parents take part, in the browser. */
    public static void handleCommit() {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(ServerUrls.getWebsiteUrl() + "activity/index.shtml"));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            App.getInstance().context.startActivity(intent);
        } catch (Exception e) {
            Logger.logException(e);
        }
    }
}
