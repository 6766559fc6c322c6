package com.jalnoren.plugin.adview;

import android.graphics.Color;

import com.jalnoren.plugin.PlainAdPlugin;

/**
 * Stand-in for the AdView ad plugin (an ad network, not rebuilt): see PlainAdPlugin.
 */
public class PluginADView extends PlainAdPlugin {

    public PluginADView() {
        super("AdView", Color.rgb(120, 60, 160));
    }
}
