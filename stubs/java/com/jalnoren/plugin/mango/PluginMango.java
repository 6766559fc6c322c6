package com.jalnoren.plugin.mango;

import android.graphics.Color;

import com.jalnoren.plugin.PlainAdPlugin;

/**
 * Stand-in for the Mango ad plugin (an ad network, not rebuilt): see PlainAdPlugin.
 */
public class PluginMango extends PlainAdPlugin {

    public PluginMango() {
        super("Mango", Color.rgb(230, 160, 0));
    }
}
