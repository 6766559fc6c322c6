package com.jalnoren.plugin.baiduappx;

import android.graphics.Color;

import com.jalnoren.plugin.PlainAdPlugin;

/**
 * Stand-in for the Baidu Appx ad plugin (an ad network, not rebuilt): see PlainAdPlugin.
 */
public class PluginBaiduAppx extends PlainAdPlugin {

    public PluginBaiduAppx() {
        super("Baidu Appx", Color.rgb(220, 80, 120));
    }
}
