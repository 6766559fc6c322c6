package com.jalnoren.plugin.bbada001;

import android.graphics.Color;

import com.jalnoren.plugin.PlainAdPlugin;

/**
 * Stand-in for the A001 ad plugin (an ad network, not rebuilt): see PlainAdPlugin.
 */
public class PluginBBAdA001 extends PlainAdPlugin {

    public PluginBBAdA001() {
        super("A001", Color.rgb(200, 120, 0));
    }
}
