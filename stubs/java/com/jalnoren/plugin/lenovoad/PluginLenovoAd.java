package com.jalnoren.plugin.lenovoad;

import android.graphics.Color;

import com.jalnoren.plugin.PlainAdPlugin;

/**
 * Stand-in for the Lenovo ad plugin (an ad network, not rebuilt): see PlainAdPlugin.
 */
public class PluginLenovoAd extends PlainAdPlugin {

    public PluginLenovoAd() {
        super("Lenovo", Color.rgb(90, 90, 90));
    }
}
