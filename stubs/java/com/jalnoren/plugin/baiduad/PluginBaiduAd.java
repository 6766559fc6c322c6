package com.jalnoren.plugin.baiduad;

import android.graphics.Color;

import com.jalnoren.plugin.PlainAdPlugin;

/**
 * Stand-in for the Baidu ad plugin (an ad network, not rebuilt): see PlainAdPlugin.
 */
public class PluginBaiduAd extends PlainAdPlugin {

    public PluginBaiduAd() {
        super("Baidu", Color.rgb(180, 40, 40));
    }
}
