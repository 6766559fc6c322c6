package com.jalnoren.plugin.admob;

import android.graphics.Color;

import com.jalnoren.plugin.PlainAdPlugin;

/**
 * Stand-in for the Admob ad plugin (an ad network, not rebuilt): see PlainAdPlugin.
 */
public class PluginAdmob extends PlainAdPlugin {

    public PluginAdmob() {
        super("Admob", Color.rgb(60, 160, 60));
    }
}
