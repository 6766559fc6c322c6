package com.jalnoren.plugin.bbada003;

import android.graphics.Color;

import com.jalnoren.plugin.PlainAdPlugin;

/**
 * Stand-in for the A003 ad plugin (an ad network, not rebuilt): see PlainAdPlugin.
 */
public class PluginBBAdA003 extends PlainAdPlugin {

    public PluginBBAdA003() {
        super("A003", Color.rgb(0, 140, 140));
    }
}
