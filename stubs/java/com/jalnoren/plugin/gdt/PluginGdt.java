package com.jalnoren.plugin.gdt;

import android.graphics.Color;

import com.jalnoren.plugin.PlainAdPlugin;

/**
 * Stand-in for the GDT ad plugin (an ad network, not rebuilt): see PlainAdPlugin.
 */
public class PluginGdt extends PlainAdPlugin {

    public PluginGdt() {
        super("GDT", Color.rgb(0, 90, 180));
    }
}
