package com.jalnoren.plugin.qihu;

import android.graphics.Color;

import com.jalnoren.plugin.PlainAdPlugin;

/**
 * Stand-in for the 360 ad plugin (an ad network, not rebuilt): see PlainAdPlugin.
 */
public class Plugin360 extends PlainAdPlugin {

    public Plugin360() {
        super("360", Color.rgb(30, 170, 90));
    }
}
