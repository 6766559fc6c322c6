/*
 * A WebView built from an activity, for pages laid over the game.
 */
package com.jalnoren.ui;

import android.app.Activity;
import android.webkit.WebView;

/**
 * 叠加在游戏界面上的网页视图
 */
public class AdWebView extends WebView {

    public AdWebView(Activity activity) {
        super(activity);
    }
}
