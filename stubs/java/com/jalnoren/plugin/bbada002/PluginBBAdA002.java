package com.jalnoren.plugin.bbada002;

import android.graphics.Color;

import com.jalnoren.plugin.PlainAdPlugin;

/**
 * Stand-in for the A002 ad plugin (an ad network, not rebuilt): see PlainAdPlugin.
 */
public class PluginBBAdA002 extends PlainAdPlugin {

    public PluginBBAdA002() {
        super("A002", Color.rgb(160, 100, 40));
    }
}
